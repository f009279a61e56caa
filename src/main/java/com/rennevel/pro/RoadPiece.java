/*
 * Places one road segment: set takes a cell number, a road type, a role and a pose. From these it
 * records the segment's length, an object index and two boxes, recL and recR, offset to either
 * side of the road point. The type picks the offsets, box sizes, tilt and length, and the role
 * picks the object variant. clear only hides the piece and keeps every other value. The two boxes
 * are reused on every call, so a piece is re-laid in place.
 */
package com.rennevel.pro;

class RoadPiece {
    /**
     * Left and right curves at each step are mirror images: they swap lateral offsets, depths and
     * box lengths and tilt boxAngle the opposite way.
     */
    static final int ROAD_LEFT10 = 2;
    static final int ROAD_LEFT20 = 1;
    static final int ROAD_LEFT30 = 0;
    static final int ROAD_LEFT90 = 7;
    static final int ROAD_RIGHT10 = 4;
    static final int ROAD_RIGHT20 = 5;
    static final int ROAD_RIGHT30 = 6;
    static final int ROAD_RIGHT90 = 8;
    static final int ROAD_SCHOOL = 9;
    static final int ROAD_SIGNAL = 10;
    static final int ROAD_STRAIGHT = 3;
    public float angle;
    public boolean bVisible;
    /**
     * Set per type; a type outside 0 to 10 leaves the previous value.
     */
    float fLength;
    /**
     * Starts equal to the type and is overwritten by the role's variant. A role outside 0 to 7
     * leaves it equal to the type for the curve and straight types.
     */
    int iObj;
    public int iType;
    public int id;
    /**
     * Road angle plus the type's tilt, renormalised to [0, 360]; both boxes share it.
     */
    public float boxAngle;
    public float x;
    public float y;
    /**
     * Final and reused on every set call. A type outside 0 to 10 keeps the previous sizes but
     * still moves both boxes onto the road point.
     */
    final geom.Motion recL = new geom.Motion();
    final geom.Motion recR = new geom.Motion();

    RoadPiece() {
    }

    public void clear() {
        this.bVisible = false;
    }

    /**
     * cell becomes id and, for straight and school pieces, picks one of three variants by cell %
     * 3. role changes iObj only for curve and straight pieces.
     */
    public void set(int cell, int type, int role, float roadX, float roadY, float roadAngle) {
        this.bVisible = true;
        // keep the angle within [0, 360]
        while (roadAngle < 0.0f) {
            roadAngle += 360.0f;
        }
        while (roadAngle > 360.0f) {
            roadAngle -= 360.0f;
        }
        this.x = roadX;
        this.y = roadY;
        this.angle = roadAngle;
        this.id = cell;
        this.iType = type;
        this.iObj = type;
        // Taken from the road angle, not boxAngle, so the box offsets follow the road direction
        // while the boxes themselves take the tilted angle.
        float sin = geom.AngleMath.sinDeg(roadAngle);
        float cos = geom.AngleMath.cosDeg(roadAngle);
        this.boxAngle = roadAngle;
        // Lateral offsets from the road point; straight, LEFT90, RIGHT90, school and signal pieces
        // keep these ±13.25 values.
        float leftX = -13.25f;
        float rightX = 13.25f;
        // Every case of the switch assigns both depths, default included with 0.
        float leftDepth;
        float rightDepth;
        // each road type sets its edge boxes, length and the object variant chosen by role
        switch (this.iType) {
            case ROAD_LEFT30:
                leftX = -13.864f;
                rightX = 10.861f;
                rightDepth = -8.9165f;
                leftDepth = -2.2915f;
                this.recL.setSize(3.139f, 2.7f);
                this.recR.setSize(3.139f, 8.1f);
                // Tilts the boxes 15 below the road angle; ROAD_RIGHT30 adds 15, and the 20 and 10
                // steps use 10 and 5.
                this.boxAngle -= 15.0f;
                this.fLength = 11.837133f;
                if (role == 0 || role == 1) {
                    this.iObj = 12;
                } else if (role == 2 || role == 3) {
                    this.iObj = 21;
                } else if (role == 4) {
                    this.iObj = 28;
                } else if (role == 5) {
                    this.iObj = 37;
                } else if (role == 6) {
                    this.iObj = 46;
                } else if (role == 7) {
                    this.iObj = 55;
                }
                break;
            case ROAD_LEFT20:
                leftX = -13.61475f;
                rightX = 12.086f;
                leftDepth = -2.06925f;
                rightDepth = -6.60075f;
                this.recL.setSize(3.2005f, 2.7f);
                this.recR.setSize(3.2005f, 7.0f);
                this.boxAngle -= 10.0f;
                this.fLength = 10.832873f;
                if (role == 0 || role == 1) {
                    this.iObj = 10;
                } else if (role == 2 || role == 3) {
                    this.iObj = 19;
                } else if (role == 4) {
                    this.iObj = 26;
                } else if (role == 5) {
                    this.iObj = 35;
                } else if (role == 6) {
                    this.iObj = 44;
                } else if (role == 7) {
                    this.iObj = 53;
                }
                break;
            case ROAD_LEFT10:
                leftX = -13.49475f;
                rightX = 12.8045f;
                leftDepth = -2.79625f;
                rightDepth = -5.09725f;
                this.recL.setSize(3.2375f, 3.5f);
                this.recR.setSize(3.2375f, 5.8f);
                this.boxAngle -= 5.0f;
                this.fLength = 11.281729f;
                if (role == 0 || role == 1) {
                    this.iObj = 8;
                } else if (role == 2 || role == 3) {
                    this.iObj = 17;
                } else if (role == 4) {
                    this.iObj = 24;
                } else if (role == 5) {
                    this.iObj = 33;
                } else if (role == 6) {
                    this.iObj = 42;
                } else if (role == 7) {
                    this.iObj = 51;
                }
                break;
            case ROAD_STRAIGHT:
                leftDepth = -6.0f;
                rightDepth = -6.0f;
                this.recL.setSize(3.25f, 6.0f);
                this.recR.setSize(3.25f, 6.0f);
                this.fLength = 12.0f;
                if (role == 0 || role == 1) {
                    // Cycles 0, 1, 2 with the cell, e.g. cell 7 gives 1; roles 5, 6 and 7 shift
                    // the same cycle by 29, 38 and 47.
                    this.iObj = cell % 3;
                } else if (role == 2 || role == 3) {
                    this.iObj = 15;
                } else if (role == 4) {
                    this.iObj = 22;
                } else if (role == 5) {
                    this.iObj = (cell % 3) + 29;
                } else if (role == 6) {
                    this.iObj = (cell % 3) + 38;
                } else if (role == 7) {
                    this.iObj = (cell % 3) + 47;
                }
                break;
            case ROAD_RIGHT10:
                leftX = -12.8045f;
                rightX = 13.49475f;
                leftDepth = -5.09725f;
                rightDepth = -2.79625f;
                this.recL.setSize(3.2375f, 5.8f);
                this.recR.setSize(3.2375f, 3.5f);
                this.boxAngle += 5.0f;
                this.fLength = 11.281729f;
                if (role == 0 || role == 1) {
                    this.iObj = 7;
                } else if (role == 2 || role == 3) {
                    this.iObj = 16;
                } else if (role == 4) {
                    this.iObj = 23;
                } else if (role == 5) {
                    this.iObj = 32;
                } else if (role == 6) {
                    this.iObj = 41;
                } else if (role == 7) {
                    this.iObj = 50;
                }
                break;
            case ROAD_RIGHT20:
                leftX = -12.086f;
                rightX = 13.61475f;
                leftDepth = -6.60075f;
                rightDepth = -2.06925f;
                this.recL.setSize(3.2005f, 7.0f);
                this.recR.setSize(3.2005f, 2.7f);
                this.boxAngle += 10.0f;
                this.fLength = 10.832873f;
                if (role == 0 || role == 1) {
                    this.iObj = 9;
                } else if (role == 2 || role == 3) {
                    this.iObj = 18;
                } else if (role == 4) {
                    this.iObj = 25;
                } else if (role == 5) {
                    this.iObj = 34;
                } else if (role == 6) {
                    this.iObj = 43;
                } else if (role == 7) {
                    this.iObj = 52;
                }
                break;
            case ROAD_RIGHT30:
                leftX = -10.861f;
                rightX = 13.864f;
                this.recL.setSize(3.139f, 8.1f);
                this.recR.setSize(3.139f, 2.7f);
                this.boxAngle += 15.0f;
                this.fLength = 11.837133f;
                if (role == 0 || role == 1) {
                    this.iObj = 11;
                } else if (role == 2 || role == 3) {
                    this.iObj = 20;
                } else if (role == 4) {
                    this.iObj = 27;
                } else if (role == 5) {
                    this.iObj = 36;
                } else if (role == 6) {
                    this.iObj = 45;
                } else if (role == 7) {
                    this.iObj = 54;
                }
                // Assigned after the role chain here, but still before the position step uses
                // them.
                rightDepth = -2.2915f;
                leftDepth = -8.9165f;
                break;
            // The two 90 types share sizes and length and differ only in object 14 versus 13; role
            // is not read.
            case ROAD_LEFT90:
                leftDepth = -1.5f;
                rightDepth = -1.5f;
                this.recL.setSize(3.25f, 1.5f);
                this.recR.setSize(3.25f, 1.5f);
                this.fLength = 18.38477f;
                this.iObj = 14;
                break;
            case ROAD_RIGHT90:
                leftDepth = -1.5f;
                rightDepth = -1.5f;
                this.recL.setSize(3.25f, 1.5f);
                this.recR.setSize(3.25f, 1.5f);
                this.fLength = 18.38477f;
                this.iObj = 13;
                break;
            case ROAD_SCHOOL:
                leftDepth = -6.0f;
                rightDepth = -6.0f;
                this.recL.setSize(3.25f, 6.0f);
                this.recR.setSize(3.25f, 6.0f);
                this.fLength = 12.0f;
                // Gives 3, 4 or 5 by cell % 3.
                this.iObj = (cell % 3) + 3;
                break;
            case ROAD_SIGNAL:
                leftDepth = -12.0f;
                rightDepth = -12.0f;
                this.recL.setSize(3.25f, 12.0f);
                this.recR.setSize(3.25f, 12.0f);
                this.fLength = 24.0f;
                this.iObj = 6;
                break;
            // Unknown types collapse both box offsets onto the road point.
            default:
                leftX = 0.0f;
                rightX = 0.0f;
                leftDepth = 0.0f;
                rightDepth = 0.0f;
                break;
        }
        // Needed because the tilt can leave the range: angle 5 on ROAD_LEFT30 gives -10, which
        // wraps to 350.
        while (this.boxAngle < 0.0f) {
            this.boxAngle += 360.0f;
        }
        while (this.boxAngle > 360.0f) {
            this.boxAngle -= 360.0f;
        }
        // place the edge boxes rotated around the road position
        this.recL.setPosition((leftX * sin) + roadX - (leftDepth * cos), roadY + (leftX * cos) + (leftDepth * sin), this.boxAngle);
        this.recR.setPosition(roadX + (rightX * sin) - (rightDepth * cos), roadY + (rightX * cos) + (rightDepth * sin), this.boxAngle);
    }
}
