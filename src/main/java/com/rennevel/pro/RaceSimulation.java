/*
 * Builds and runs one race on a generated road. prepareRace resets every per-race counter and
 * pool, loads stage settings from the online stage info, a fixed preset for the race type, or the
 * career or lab table, and then calls addRoad. addRoad lays out road pieces from seeded generators
 * and places traffic, pickups and obstacles by road index. Each frame, update integrates the
 * player's forces, grip and heading, advances the player's road index and moves traffic or
 * championship rivals. Callers poll bCheckAccident, bCompleteMission, the pickup checks and
 * updateTaxi between frames. prepareRace must run before update, because update reads the roads,
 * car powers and mission settings that prepareRace sets.
 */
package com.rennevel.pro;

import com.rennevel.pro.tool.AngleHistory;
import com.rennevel.pro.tool.Collectible;
import com.rennevel.pro.tool.DriftBuffer;
import com.rennevel.pro.tool.MissionData;
import com.rennevel.pro.tool.Obstacle;
import com.rennevel.pro.tool.OnlineStageInfo;
import com.rennevel.pro.tool.PlayerCarState;
import com.rennevel.pro.tool.SignList;
import com.rennevel.pro.tool.TrafficCar;

import java.util.Random;

public class RaceSimulation {

    /**
     * Pool capacities. The array initialisers, the constructor loops and the placement loops in
     * addRoad repeat these sizes as literal numbers, so a new size has to be changed in each of
     * those places too.
     */
    private static final int DEF_MAX_AICAR = 20;
    private static final int DEF_MAX_BARRICADES = 60;
    static final int DEF_MAX_COINS = 200;
    static final int DEF_MAX_CONES = 50;
    static final int DEF_MAX_FUELS = 30;
    static final int DEF_MAX_ICES = 60;
    static final int DEF_MAX_LANES = 120;
    static final int DEF_MAX_PASSENGERS = 40;
    /**
     * Number of car models. addRoad draws parked-car and fire-truck-mission traffic models from
     * 0–21 with it, and generateOnlineStage scans the same 22 entries of each player's car list.
     */
    public static final int DEF_MAX_PLAYER_CAR = 22;
    static final int DEF_MAX_ROADS = 670;
    static final int DEF_MAX_SITES = 50;
    /**
     * Gear codes stored in player.iGear. update pushes forward on 3, backward on 1, and applies no
     * engine force on 0 or 2. The parking-style missions complete only in gear 0.
     */
    static final int GEAR_D = 3;
    static final int GEAR_N = 2;
    static final int GEAR_P = 0;
    static final int GEAR_R = 1;
    /**
     * Mission codes held in curstage.iMissionType and iMissionType2; the second one is -1 when
     * there is none. Most tests in this class compare the raw numbers instead of these names, so
     * for example 24 means the signal mission and 22 the school zone.
     */
    public static final int MISSION_ALIGNMENT = 16;
    public static final int MISSION_BARRICADE = 10;
    public static final int MISSION_BONUS = 21;
    public static final int MISSION_BRAKE = 4;
    public static final int MISSION_BUS = 20;
    public static final int MISSION_CAMERA = 17;
    public static final int MISSION_COIN = 13;
    public static final int MISSION_CONSTRUCTION = 2;
    public static final int MISSION_CRUISE = 15;
    public static final int MISSION_CUP = 5;
    public static final int MISSION_DELIVERY = 19;
    public static final int MISSION_DRIFT = 7;
    public static final int MISSION_FIRETRUCK = 25;
    public static final int MISSION_FOG = 6;
    public static final int MISSION_FUEL = 8;
    public static final int MISSION_ICYROAD = 12;
    public static final int MISSION_LANE = 9;
    public static final int MISSION_PARKING = 3;
    public static final int MISSION_RAIN = 11;
    public static final int MISSION_RUSHHOUR = 1;
    public static final int MISSION_SCHOOLZONE = 22;
    public static final int MISSION_SIGNAL = 24;
    public static final int MISSION_SLALOM = 14;
    public static final int MISSION_SPEED = 18;
    public static final int MISSION_TEST = 23;
    public static final int MISSION_TIMETRIAL = 0;
    /**
     * Values of g_iRaceType. The code compares raw numbers: 2 selects the fixed 320-piece course
     * with split times, 4 the taxi race and 5 the championship against 19 rivals.
     */
    static final int RACE_CAREER = 0;
    static final int RACE_CHAMPIONSHIP = 5;
    static final int RACE_LAB = 1;
    static final int RACE_LAPTIME = 2;
    static final int RACE_ONLINE = 3;
    static final int RACE_TAXI = 4;
    /**
     * Length of the start countdown in seconds. update and checkMyPosition use the literal 7.0f
     * for the same span.
     */
    static final int START_TIME = 7;
    /**
     * Display value that eases toward iPosRank at rate 3 per second in updateChampionship.
     */
    float fPosRankGauge;
    /**
     * Seconds the bus has stood in the stop lot below speed 1. update resets it to zero as soon as
     * either condition fails.
     */
    float fTimeBusStopped;
    /**
     * Armed in update once the speed mission (18) goes faster than 25. prepareRace clears it, and
     * nothing in this class disarms it during the race.
     */
    boolean g_bBombPowerOn;
    /**
     * True only in a frame where grip could not absorb the sideways slip while the speed was above
     * 5. update clears it at the start of every call.
     */
    boolean g_bDrift;
    boolean g_bEngineStarted;
    boolean g_bInParkingLot;
    float g_fAppTime;
    float g_fBrakeTime;
    float g_fCameraShift;
    /**
     * Display value that eases toward iCoinsCollected at rate 4 per second.
     */
    float g_fCoinGauge;
    /**
     * Drift score. In each drifting frame it grows by (speed + 32) × 0.25 × time, and the drift
     * mission compares it with its goal.
     */
    float g_fDriftDistance;
    /**
     * Fuel as a fraction. prepareRace sets it to 1, each fuel can adds 0.27 up to 1, and update
     * lets it fall to -0.01. Any negative value cuts the throttle.
     */
    float g_fGas;
    float g_fGasGauge;
    /**
     * Distance driven while the car overlaps a lane mark (speed × time). It is compared with the
     * lane mission goal in iMissionSubInfo.
     */
    float g_fLanesTouched;
    /**
     * Car powers that prepareRace derives from the engine, top-speed and handling ratings. update
     * uses them as thrust, speed cap, grip per second and brake force.
     */
    private float g_fPowerBrake;
    private float g_fPowerDrift;
    private float g_fPowerEngine;
    private float g_fPowerMaxSpeed;
    /**
     * Engine speed for the gauge. update derives it from the share of top speed, wrapped every
     * 8000 and offset by 1000; g_fRPMGauge trails it at rate 2.5 per second.
     */
    float g_fRPM;
    float g_fRPMGauge;
    float g_fSpeed;
    private float g_fSpeedLast;
    float g_fSpeedMax;
    float g_fTravelDistance;
    float g_fTravelTime;
    /**
     * Starts at 100 and is drained in update by sideways slip. g_fWaterRed trails it at rate 1.2
     * per second.
     */
    float g_fWater;
    float g_fWaterRed;
    int g_iDrivingTestStep;
    int g_iNearMiss;
    int g_iRaceType;
    /**
     * Smallest and largest iObj among the visible road pieces, computed at the end of addRoad.
     * With no visible piece they stay at 55 and 0.
     */
    int g_iRoadObjMax;
    int g_iRoadObjMin;
    int g_iSignalState;
    int g_iSky;
    int g_iStage;
    int g_iTheme;
    /**
     * Traffic top speed: a quarter of the road length minus 2, clamped to 15–25, or 20 in taxi
     * races.
     */
    private int iAICarMaxSpeed;
    int iBlinkerBonus;
    int iBusStopRoadID;
    /**
     * Number of bus stops served. locateNewBusStop reads it to choose the next stop, and
     * prepareRace sets it to zero.
     */
    int iBusStopped;
    int iCoinsCollected;
    int iConesCollected;
    /**
     * Slot of the passenger riding in the taxi, or -1 while the taxi is empty.
     */
    int iCurPassenger;
    int iCurTaxiFare;
    private int iCurTaxiMeter;
    private int iHornIndex;
    int iPassengers;
    /**
     * Counts sharp road bends (more than 49 degrees over four pieces) that checkMyPosition saw the
     * player pass at high speed.
     */
    int iPerfectTurn;
    /**
     * Number of championship rivals the player is ahead of, from 0 to 19.
     */
    int iPosRank;
    /**
     * Road index of the speed camera. It is 0 until addRoad places one.
     */
    int iSpeedCameraRoadID;
    int iTaxiFare;
    int iTaxiMeter;
    float g_fCameraHeight = 19.0f;
    boolean g_bOnlineMode = false;
    int g_iCarMode = 0;
    /**
     * Stage settings for the current race, filled by prepareRace. addRoad and update read its road
     * length, mission types, map and seed from here.
     */
    final MissionData curstage = new MissionData();
    /**
     * rand drives per-race choices: stage seed, sky, online stages, engine vibration and taxi
     * destinations. randMap and randMisc are reseeded in addRoad, so the same map and stage seed
     * always rebuild the same road and objects.
     */
    private final Random rand = new Random();
    private final Random randMap = new Random();
    private final Random randMisc = new Random();
    /**
     * The local car and the online rival. In this class the rival only moves by dead reckoning in
     * update during online races.
     */
    final PlayerCarState player = new PlayerCarState();
    final PlayerCarState opponent = new PlayerCarState();
    /**
     * Seed for randMap, indexed by curstage.iMapID. The maps drawn in this class lie in 0–23.
     */
    private final int[] iSeedList = new int[24];
    /**
     * Traffic slots. The placement loops in addRoad fill them in order of increasing road index,
     * and clearBehindCars depends on that order.
     */
    final TrafficCar[] aicars = new TrafficCar[20];
    /**
     * Road pieces indexed by their place along the route. addRoad fills iRoadLength + 25 of them.
     */
    final RoadPiece[] roads = new RoadPiece[670];
    final Collectible[] coins = new Collectible[200];
    final Collectible[] fuels = new Collectible[30];
    final Collectible[] lanes = new Collectible[DEF_MAX_LANES];
    final Collectible[] ices = new Collectible[60];
    /**
     * barricades[0] is the gate behind the start and barricades[1] the finish or bus-stop gate.
     * The remaining slots hold barricade-mission walls and the walls at 90-degree corners.
     */
    final Obstacle[] constructionSites = new Obstacle[50];
    final Obstacle[] barricades = new Obstacle[60];
    final Obstacle[] cones = new Obstacle[50];
    final Obstacle[] coneArrows = new Obstacle[50];
    final Obstacle[] passengers = new Obstacle[40];
    /**
     * Scratch vectors reused by every update call, so the physics step allocates nothing.
     */
    private final geom.Vector2 Fengine = new geom.Vector2();
    private final geom.Vector2 CarDirection = new geom.Vector2();
    private final geom.Vector2 CarMoveDirection = new geom.Vector2();
    private final geom.Vector2 vecDrift = new geom.Vector2();
    final geom.Vector2 vecInertia = new geom.Vector2();
    /**
     * checker is the finish line. lot is the parking space, bus stop or signal-mission stop that
     * bInParkingLot tests against.
     */
    final Collectible checker = new Collectible();
    final Collectible lot = new Collectible();
    final AngleHistory anglelist = new AngleHistory();
    final DriftBuffer driftlist = new DriftBuffer();
    final SignList signlist = new SignList();
    /**
     * Split times in hundredths of a second for the lap-time race: one entry per 20 pieces, 16
     * entries over the 320-piece course.
     */
    final int[] iRecords = new int[16];
    /**
     * Next online stage, written by generateOnlineStage and copied into curstage by prepareRace
     * when g_bOnlineMode is set.
     */
    final OnlineStageInfo infoOnline;
    boolean g_bMirrorBack;
    boolean g_bMirrorLeft;
    boolean g_bMirrorRight;

    /**
     * Allocates every pool entry once, so later races only reset and reuse these objects.
     * CareerTable.Init runs first so that prepareRace can read the career and lab tables.
     */
    RaceSimulation() {
        CareerTable.Init();
        for (int i = 0; i < 670; i++) {
            this.roads[i] = new RoadPiece();
        }
        for (int i = 0; i < 20; i++) {
            this.aicars[i] = new TrafficCar();
        }
        for (int i = 0; i < 200; i++) {
            this.coins[i] = new Collectible();
        }
        for (int i = 0; i < 60; i++) {
            this.ices[i] = new Collectible();
        }
        for (int i = 0; i < 30; i++) {
            this.fuels[i] = new Collectible();
        }
        for (int i = 0; i < DEF_MAX_LANES; i++) {
            this.lanes[i] = new Collectible();
        }
        for (int i = 0; i < 50; i++) {
            this.constructionSites[i] = new Obstacle();
        }
        for (int i = 0; i < 60; i++) {
            this.barricades[i] = new Obstacle();
        }
        for (int i = 0; i < 40; i++) {
            this.passengers[i] = new Obstacle();
        }
        for (int i = 0; i < 50; i++) {
            this.cones[i] = new Obstacle();
            this.coneArrows[i] = new Obstacle();
        }
        this.infoOnline = new OnlineStageInfo();
        this.g_bMirrorBack = false;
        this.g_bMirrorLeft = false;
        this.g_bMirrorRight = false;
        // Seeds for the road layout of each map
        this.iSeedList[0] = 6403;
        this.iSeedList[1] = 4027;
        this.iSeedList[2] = 3867;
        this.iSeedList[3] = 3828;
        this.iSeedList[4] = 7489;
        this.iSeedList[5] = 3234;
        this.iSeedList[6] = 9795;
        this.iSeedList[7] = 2000;
        this.iSeedList[8] = 7516;
        this.iSeedList[9] = 7021;
        this.iSeedList[10] = 4282;
        this.iSeedList[11] = 9376;
        this.iSeedList[12] = 9258;
        this.iSeedList[13] = 1328;
        this.iSeedList[14] = 7489;
        this.iSeedList[15] = 7424;
        this.iSeedList[16] = 6822;
        this.iSeedList[17] = 52;
        this.iSeedList[18] = 4584;
        this.iSeedList[19] = 9971;
        this.iSeedList[20] = 2561;
        this.iSeedList[21] = 5036;
        this.iSeedList[22] = 5983;
        this.iSeedList[23] = 1549;
    }

    /**
     * Generates the whole route for curstage and populates it. First every piece is laid end to
     * end from the running position and heading. Then each mission's objects are placed by walking
     * forward a number of pieces and offsetting sideways from the piece origin along heading + 90.
     * Expects prepareRace to have hidden all pool objects and set g_iTheme first, because slots
     * are filled from index 0 and insertBarricade looks for free slots.
     */
    private void addRoad() {
        // randMap is seeded from the map alone, so the layout depends only on iMapID and theme.
        // randMisc uses the per-stage seed, so objects vary between races on the same map. Adding
        // or removing any draw shifts everything drawn after it.
        this.randMap.setSeed((long) this.iSeedList[this.curstage.iMapID]);
        this.randMisc.setSeed((long) this.curstage.iRandomSeed);
        // Discards one value before the first layout draw, so that draw order must be kept to
        // reproduce the same maps.
        this.randMap.nextInt();
        // Hidden here; only the parking, signal and bus-stop paths set the lot again.
        this.lot.bVisible = false;
        float posX = 0.0f;
        float posY = 0.0f;
        // Start heading in degrees. The five left-30 pieces that follow turn it 150 → 120 → 90 →
        // 60 → 30 → 0.
        int heading = 150;
        int i = 0;
        // Lay out the road pieces one after another
        while (true) {
            // Builds iRoadLength + 25 pieces, which leaves run-off past the finish for the checker
            // at +7, the gate at +12 and traffic that vanishes past +23. Taxi races use length
            // 640, which makes 665 of the 670 pieces.
            int iRoadLength = this.curstage.iRoadLength;
            int pieceType = 5;
            int drawType = 3;
            if (i >= iRoadLength + 25) {
                break;
            }
            // Fixed lead-in: pieces 0–4 turn left 30 degrees each, 5–16 are straight, 17 is a
            // random 20-degree bend, 18–19 repeat that bend, and 20–21 are straight (the final
            // else).
            if (i < 5) {
                pieceType = RoadPiece.ROAD_LEFT30;
            } else if (i < 17) {
                pieceType = RoadPiece.ROAD_STRAIGHT;
            } else if (i < 18) {
                pieceType = this.randMap.nextInt(2) == 0 ? RoadPiece.ROAD_LEFT20 : RoadPiece.ROAD_RIGHT20;
            } else if (i < 20) {
                pieceType = this.roads[17].iType;
            } else if (i >= 22) {
                if (i < iRoadLength - 1) {
                    // Odd indices copy the previous piece, so every curve spans two pieces. Even
                    // indices are straight half the time, and otherwise a raw piece code 1–5 on
                    // themes 2 and 3 or 0–6 on other themes. The inner draws happen only on even
                    // indices.
                    pieceType = i % 2 == 1 ? this.roads[i - 1].iType : this.randMap.nextInt(2) == 1 ? RoadPiece.ROAD_STRAIGHT : (this.g_iTheme == 2 || this.g_iTheme == 3) ? this.randMap.nextInt(5) + 1 : this.randMap.nextInt(7);
                    if (this.g_iTheme == 0 || this.g_iTheme == 1) {
                        // Themes 0 and 1 force 13-piece straight blocks every 40 pieces, with a
                        // 90-degree corner in the middle. For k = 0 the block covers 34–46 with
                        // the corner at 40. The corner side alternates with k and flips with the
                        // parity of the map ID. The random draws above still run, so the stream
                        // stays aligned.
                        for (int k = 0; k < 25; k++) {
                            int blockStart = (k * 40) + 33;
                            if (i > blockStart && i < blockStart + 14) {
                                pieceType = RoadPiece.ROAD_STRAIGHT;
                                if (i == blockStart + 7) {
                                    pieceType = this.curstage.iMapID % 2 == k % 2 ? RoadPiece.ROAD_LEFT90 : RoadPiece.ROAD_RIGHT90;
                                }
                            }
                        }
                    }
                } else {
                    // Closing stretch: from iRoadLength - 1 to iRoadLength + 20 the pieces are
                    // straight, and the last four pieces turn left.
                    pieceType = i >= iRoadLength + 21 ? RoadPiece.ROAD_LEFT30 : RoadPiece.ROAD_STRAIGHT;
                }
            } else {
                pieceType = RoadPiece.ROAD_STRAIGHT;
            }
            // Signal mission: pieces 52–84 are straight except for signal pieces at 60 and 80; the
            // second test is true only at 80.
            if (this.curstage.iMissionType == 24 && i > 51 && i < 85) {
                pieceType = (i == 60 || (i >= 80 && i == 80)) ? RoadPiece.ROAD_SIGNAL : RoadPiece.ROAD_STRAIGHT;
            }
            // School-zone mission, pieces 22–40: straight up to 29, a signal at 30, school pieces
            // 31–37, a signal at 38, then straight.
            if (this.curstage.iMissionType == 22 && i > 21 && i < 41) {
                pieceType = i < 30 ? RoadPiece.ROAD_STRAIGHT : i < 31 ? RoadPiece.ROAD_SIGNAL : i < 38 ? RoadPiece.ROAD_SCHOOL : i < 39 ? RoadPiece.ROAD_SIGNAL : RoadPiece.ROAD_STRAIGHT;
            }
            // In the driving-test mission, pieces 22–49 are drawn as straight with a left-20 bend
            // on 29–32, whatever pieceType chose. Everywhere else the drawn type is the chosen
            // one.
            if (this.curstage.iMissionType != 23 || i <= 21 || i >= 50) {
                drawType = pieceType;
            } else {
                drawType = (i < 29 || i >= 33) ? RoadPiece.ROAD_STRAIGHT : RoadPiece.ROAD_LEFT20;
            }
            this.roads[i].set(i, drawType, this.g_iTheme, posX, posY, (float) heading);
            // Advances the running position to the next piece origin. Curves move along the chord
            // at the mid-turn heading by a fixed length per curve type, then turn by the full
            // angle. Straight and school pieces move 12 and signal pieces 24. y is decreased by
            // sin, the same convention used by every placement below.
            switch (drawType) {
                case RoadPiece.ROAD_LEFT30:
                    float chordLeft30 = (float) (heading - 15);
                    posX += geom.AngleMath.cosDeg(chordLeft30) * 11.837133f;
                    posY -= geom.AngleMath.sinDeg(chordLeft30) * 11.837133f;
                    heading -= 30;
                    break;
                case RoadPiece.ROAD_LEFT20:
                    float chordLeft20 = (float) (heading - 10);
                    posX += geom.AngleMath.cosDeg(chordLeft20) * 10.832873f;
                    posY -= geom.AngleMath.sinDeg(chordLeft20) * 10.832873f;
                    heading -= 20;
                    break;
                case RoadPiece.ROAD_LEFT10:
                    float chordLeft10 = (float) (heading - 5);
                    posX += geom.AngleMath.cosDeg(chordLeft10) * 11.281729f;
                    posY -= geom.AngleMath.sinDeg(chordLeft10) * 11.281729f;
                    heading -= 10;
                    break;
                case RoadPiece.ROAD_STRAIGHT:
                case RoadPiece.ROAD_SCHOOL:
                    posX += geom.AngleMath.cosDeg((float) heading) * 12.0f;
                    posY -= geom.AngleMath.sinDeg((float) heading) * 12.0f;
                    break;
                case RoadPiece.ROAD_RIGHT10:
                    float chordRight10 = (float) (heading + 5);
                    posX += geom.AngleMath.cosDeg(chordRight10) * 11.281729f;
                    posY -= geom.AngleMath.sinDeg(chordRight10) * 11.281729f;
                    heading += 10;
                    break;
                case RoadPiece.ROAD_RIGHT20:
                    float chordRight20 = (float) (heading + 10);
                    posX += geom.AngleMath.cosDeg(chordRight20) * 10.832873f;
                    posY -= geom.AngleMath.sinDeg(chordRight20) * 10.832873f;
                    heading += 20;
                    break;
                case RoadPiece.ROAD_RIGHT30:
                    float chordRight30 = (float) (heading + 15);
                    posX += geom.AngleMath.cosDeg(chordRight30) * 11.837133f;
                    posY -= geom.AngleMath.sinDeg(chordRight30) * 11.837133f;
                    heading += 30;
                    break;
                case RoadPiece.ROAD_LEFT90:
                    float chordLeft90 = (float) (heading - 45);
                    posX += geom.AngleMath.cosDeg(chordLeft90) * 18.38477f;
                    posY -= geom.AngleMath.sinDeg(chordLeft90) * 18.38477f;
                    heading -= 90;
                    break;
                case RoadPiece.ROAD_RIGHT90:
                    float chordRight90 = (float) (heading + 45);
                    posX += geom.AngleMath.cosDeg(chordRight90) * 18.38477f;
                    posY -= geom.AngleMath.sinDeg(chordRight90) * 18.38477f;
                    heading += 90;
                    break;
                case RoadPiece.ROAD_SIGNAL:
                    posX += geom.AngleMath.cosDeg((float) heading) * 24.0f;
                    posY -= geom.AngleMath.sinDeg((float) heading) * 24.0f;
                    break;
            }
            // Wraps the heading back into 0–360; 360 itself is kept.
            while (heading > 360) {
                heading -= 360;
            }
            while (heading < 0) {
                heading += 360;
            }
            i++;
        }
        // Traffic placement. The championship path below instead puts 19 rivals on the centre
        // line.
        if (this.g_iRaceType != 5) {
            // Fire-truck mission: one car every 2 pieces from piece 22, alternating between -4 and
            // +4 across the road (car 0 at -4, car 1 at +4). Placement stops once within 40 pieces
            // of the finish.
            if (this.curstage.iMissionType == 25) {
                int road = 20;
                for (int car = 0; car < 20; car++) {
                    road += 2;
                    if (road > this.curstage.iRoadLength - 40) {
                        break;
                    }
                    RoadPiece piece = this.roads[road];
                    float pieceX = piece.x;
                    float pieceY = piece.y;
                    float laneOffset = ((float) ((car % 2 == 0 ? 1 : 3) - 2)) * 4.0f;
                    float carX = pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * laneOffset);
                    float carY = pieceY - (laneOffset * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f));
                    this.aicars[car].set(this.randMisc.nextInt(DEF_MAX_PLAYER_CAR), carX, carY, this.roads[road].angle, road);
                }
            } else if (this.curstage.iMissionType == 1 || this.curstage.iMissionType2 == 1) {
                int side = this.randMisc.nextInt(2);
                int road = 21;
                for (int car = 0; car < 20; car++) {
                    road += 3;
                    if (road > this.curstage.iRoadLength - 20) {
                        break;
                    }
                    RoadPiece piece = this.roads[road];
                    float pieceX = piece.x;
                    float pieceY = piece.y;
                    if (side == 0) {
                        side = 1;
                    } else {
                        side = 0;
                    }
                    float laneOffset = (((float) side) - 0.5f) * 8.0f;
                    float carX = pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * laneOffset);
                    float carY = pieceY - (laneOffset * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f));
                    this.aicars[car].set(this.randMisc.nextInt(23), carX, carY, this.roads[road].angle, road);
                }
            } else if (this.curstage.iMissionType != 14 && this.curstage.iMissionType != 3 && this.curstage.iMissionType != 0 && this.curstage.iMissionType != 23 && this.curstage.iMissionType != 24 && this.curstage.iMissionType != 2 && this.curstage.iMissionType != 21 && this.curstage.iMissionType != 22 && this.curstage.iMissionType != 10 && this.curstage.iMissionType2 != 14 && this.curstage.iMissionType2 != 3 && this.curstage.iMissionType2 != 0 && this.curstage.iMissionType2 != 23 && this.curstage.iMissionType2 != 24 && this.curstage.iMissionType2 != 2 && this.curstage.iMissionType2 != 21 && this.curstage.iMissionType2 != 22 && this.curstage.iMissionType2 != 10 && this.g_iRaceType != 2) {
                int road = 19;
                for (int car = 0; car < 20; car++) {
                    road += this.randMisc.nextInt(5) + 3;
                    if (road > this.curstage.iRoadLength - 20) {
                        break;
                    }
                    RoadPiece piece = this.roads[road];
                    float pieceX = piece.x;
                    float pieceY = piece.y;
                    float laneOffset = (((float) this.randMisc.nextInt(2)) - 0.5f) * 8.0f;
                    float carX = pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * laneOffset);
                    float carY = pieceY - (laneOffset * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f));
                    this.aicars[car].set(this.randMisc.nextInt(23), carX, carY, this.roads[road].angle, road);
                }
            }
        } else {
            // Championship rivals go on pieces 13, 17, … 85 with model equal to their slot.
            // updateChampionship's rank logic compares rivals in this slot order.
            int road = 9;
            for (int car = 0; car < 19; car++) {
                road += 4;
                RoadPiece piece = this.roads[road];
                float pieceX = piece.x;
                float pieceY = piece.y;
                this.aicars[car].set(car < 22 ? car : 21, pieceX, pieceY, this.roads[road].angle, road);
            }
        }
        // Fuel cans: gaps of 25–49 pieces in taxi races and 5–9 otherwise, in lane -1, 0 or +1 (4
        // units apart), shifted 5 units along the piece heading.
        if (this.curstage.iMissionType == 8 || this.curstage.iMissionType2 == 8) {
            int road = 8;
            for (int fuel = 0; fuel < 30; fuel++) {
                road += this.g_iRaceType == 4 ? this.randMisc.nextInt(25) + 25 : this.randMisc.nextInt(5) + 5;
                if (road > this.curstage.iRoadLength + 1) {
                    break;
                }
                RoadPiece piece = this.roads[road];
                float pieceX = piece.x;
                float pieceY = piece.y;
                float lane = ((float) (this.randMisc.nextInt(3) + 1)) - 2.0f;
                float laneX = pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * 4.0f * lane);
                float laneY = pieceY - ((4.0f * lane) * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f));
                this.fuels[fuel].set(road, laneX + (geom.AngleMath.cosDeg(this.roads[road].angle) * 5.0f), laneY - (geom.AngleMath.sinDeg(this.roads[road].angle) * 5.0f), 0.0f, 0.8f, 0.8f);
            }
        }
        // Ice patches: gaps of 2–4 pieces, random lane, size 3.6.
        if (this.curstage.iMissionType == 12 || this.curstage.iMissionType2 == 12) {
            int road = 8;
            for (int ice = 0; ice < 60; ice++) {
                road += this.randMisc.nextInt(3) + 2;
                if (road > this.curstage.iRoadLength + 2) {
                    break;
                }
                RoadPiece piece = this.roads[road];
                float pieceX = piece.x;
                float pieceY = piece.y;
                float lane = ((float) (this.randMisc.nextInt(3) + 1)) - 2.0f;
                float iceX = pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * 4.0f * lane);
                float iceY = pieceY - ((4.0f * lane) * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f));
                this.ices[ice].set(road, iceX, iceY, 0.0f, 3.6f, 3.6f);
            }
        }
        // Construction sites: gaps of 3–7 pieces, skipped where that piece or either of the two
        // before it is a 90-degree corner. A skipped slot stays hidden while the slot index still
        // advances.
        if (this.curstage.iMissionType == 2 || this.curstage.iMissionType2 == 2) {
            int road = 8;
            int position = 1;
            for (int site = 0; site < 50; site++) {
                road += this.randMisc.nextInt(5) + 3;
                if (this.roads[road].iType != RoadPiece.ROAD_LEFT90 && this.roads[road].iType != RoadPiece.ROAD_RIGHT90 && this.roads[road - 1].iType != RoadPiece.ROAD_LEFT90 && this.roads[road - 1].iType != RoadPiece.ROAD_RIGHT90 && this.roads[road - 2].iType != RoadPiece.ROAD_LEFT90 && this.roads[road - 2].iType != RoadPiece.ROAD_RIGHT90) {
                    if (road > this.curstage.iRoadLength) {
                        break;
                    }
                    float pieceX = this.roads[road].x;
                    float pieceY = this.roads[road].y;
                    // Moves to a different lane each time: adding 1 or 2 modulo 3 never repeats
                    // the lane. From lane 1 the next is 2 or 0.
                    position = (position + this.randMisc.nextInt(2) + 1) % 3;
                    float laneOffset = (((float) position) - 1.0f) * 4.0f;
                    this.constructionSites[site].set(road, pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * laneOffset), pieceY - (laneOffset * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f)), this.roads[road].boxAngle, 1.3f, 2.9f);
                }
            }
        } else if (this.curstage.iMissionType == 9 || this.curstage.iMissionType2 == 9) {
            int road = 8;
            int position = 1;
            for (int mark = 0; mark < DEF_MAX_LANES; mark++) {
                road += 1;
                int markInGroup = mark % 7;
                if (markInGroup == 6) {
                    position = (position + this.randMisc.nextInt(2) + 1) % 3;
                    road += 4;
                }
                if (this.roads[road].iType == RoadPiece.ROAD_LEFT90 || this.roads[road].iType == RoadPiece.ROAD_RIGHT90) {
                    road += 3;
                }
                // Stops past the finish only at the lane switch, so a run of marks is not cut
                // short; a hard stop applies 6 pieces past the finish.
                if (road > this.curstage.iRoadLength && markInGroup > 5) {
                    break;
                } else if (road > this.curstage.iRoadLength + 6) {
                    break;
                } else {
                    float pieceX = this.roads[road].x;
                    float pieceY = this.roads[road].y;
                    float laneOffset = (((float) position) - 1.0f) * 4.0f;
                    this.lanes[mark].set(road, pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * laneOffset), pieceY - (laneOffset * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f)), this.roads[road].boxAngle, 2.0f, 6.0f);
                }
            }
        } else if (this.curstage.iMissionType == 21 || this.curstage.iMissionType2 == 21) {
            int road = 8;
            int position = 1;
            // The 100 iterations fill exactly the 200 coins, two per piece: one on the piece
            // origin and one half a piece further along its box heading. Every fifth piece
            // switches lane and skips 4 pieces.
            for (int pair = 0; pair < 100; pair++) {
                road += 1;
                if (pair % 5 == 4) {
                    position = (position + this.randMisc.nextInt(2) + 1) % 3;
                    road += 4;
                }
                if (road > this.curstage.iRoadLength + 1) {
                    break;
                }
                RoadPiece piece = this.roads[road];
                float pieceX = piece.x;
                float pieceY = piece.y;
                float laneOffset = (((float) position) - 1.0f) * 4.0f;
                float coinX = pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * laneOffset);
                float coinY = pieceY - (laneOffset * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f));
                this.coins[pair * 2].set(road, coinX, coinY, 0.0f, 0.75f, 0.75f);
                this.coins[(pair * 2) + 1].set(road, coinX + (this.roads[road].fLength * 0.5f * geom.AngleMath.cosDeg(this.roads[road].boxAngle)), coinY - (this.roads[road].fLength * 0.5f * geom.AngleMath.sinDeg(this.roads[road].boxAngle)), 0.0f, 0.75f, 0.75f);
            }
        } else if (this.curstage.iMissionType == 14 || this.curstage.iMissionType2 == 14) {
            // Slalom: a cone every 3 pieces on the centre line, skipping 90-degree corners, with
            // an arrow 4.5 units to alternating sides. Skipped iterations still advance coneSlot.
            int arrowSide = this.randMisc.nextInt(2);
            int coneSlot = 0;
            int road = 8;
            for (; coneSlot < 50; coneSlot++) {
                road += 3;
                if (this.roads[road].iType != RoadPiece.ROAD_LEFT90 && this.roads[road].iType != RoadPiece.ROAD_RIGHT90 && this.roads[road - 1].iType != RoadPiece.ROAD_LEFT90 && this.roads[road - 1].iType != RoadPiece.ROAD_RIGHT90) {
                    if (road > this.curstage.iRoadLength) {
                        break;
                    }
                    float pieceX = this.roads[road].x;
                    float pieceY = this.roads[road].y;
                    this.cones[coneSlot].set(road, pieceX, pieceY, this.roads[road].boxAngle, 0.25f, 0.25f);
                    arrowSide = 1 - arrowSide;
                    float arrowOffset = (((float) arrowSide) - 0.5f) * 9.0f;
                    this.coneArrows[coneSlot].set(road, pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * arrowOffset), pieceY - (arrowOffset * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f)), this.roads[road].boxAngle, 3.0f, 0.5f);
                }
            }
            // The cone threshold is the loop index at exit minus two. coneSlot also counts the skipped
            // iterations, so it can exceed the number of cones placed.
            this.curstage.iMissionSubInfo = coneSlot - 2;
        } else if (this.curstage.iMissionType == 10 || this.curstage.iMissionType2 == 10) {
            int road = 8;
            for (int slot = 2; slot < 60; slot++) {
                // Random gap of 4–7 pieces; the loop below then moves at least one more piece.
                road += this.randMisc.nextInt(4) + 4;
                // Skip ahead until the barricade is clear of sharp curves
                while (true) {
                    road++;
                    if (this.roads[road - 3].iType != RoadPiece.ROAD_LEFT90 && this.roads[road - 3].iType != RoadPiece.ROAD_RIGHT90 && this.roads[road - 3].iType != RoadPiece.ROAD_LEFT30 && this.roads[road - 3].iType != RoadPiece.ROAD_RIGHT30 && this.roads[road - 2].iType != RoadPiece.ROAD_LEFT90 && this.roads[road - 2].iType != RoadPiece.ROAD_RIGHT90 && this.roads[road - 2].iType != RoadPiece.ROAD_LEFT30 && this.roads[road - 2].iType != RoadPiece.ROAD_RIGHT30 && this.roads[road - 1].iType != RoadPiece.ROAD_LEFT90 && this.roads[road - 1].iType != RoadPiece.ROAD_RIGHT90 && this.roads[road - 1].iType != RoadPiece.ROAD_LEFT30 && this.roads[road - 1].iType != RoadPiece.ROAD_RIGHT30 && this.roads[road].iType != RoadPiece.ROAD_LEFT90 && this.roads[road].iType != RoadPiece.ROAD_RIGHT90 && this.roads[road + 1].iType != RoadPiece.ROAD_LEFT90 && this.roads[road + 1].iType != RoadPiece.ROAD_RIGHT90) {
                        break;
                    }
                }
                if (road > this.curstage.iRoadLength) {
                    break;
                }
                RoadPiece piece = this.roads[road];
                float pieceX = piece.x;
                float pieceY = piece.y;
                // Alternates sides: even slots at +4 and odd slots at -4 across the road.
                float sideOffset = ((slot % 2 == 0 ? 3 : 1) - 2.0f) * 4.0f;
                float barricadeX = pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * sideOffset);
                float barricadeY = pieceY - (sideOffset * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f));
                this.barricades[slot].set(road, barricadeX, barricadeY, this.roads[road].angle, 5.6f, 0.3f);
            }
        } else if (this.curstage.iMissionType == 13 || this.curstage.iMissionType2 == 13) {
            int road = 8;
            for (int coin = 0; coin < 200; coin++) {
                road += this.randMisc.nextInt(3) + 1;
                if (road > this.curstage.iRoadLength + 1) {
                    break;
                }
                RoadPiece piece = this.roads[road];
                float pieceX = piece.x;
                float pieceY = piece.y;
                float lane = ((float) (this.randMisc.nextInt(3) + 1)) - 2.0f;
                float coinX = pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * 4.0f * lane);
                float coinY = pieceY - ((4.0f * lane) * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f));
                this.coins[coin].set(road, coinX, coinY, 0.0f, 0.75f, 0.75f);
            }
        } else if (this.curstage.iMissionType != 25 && this.curstage.iMissionType != 22 && this.curstage.iMissionType != 23 && this.curstage.iMissionType != 24 && this.curstage.iMissionType != 20 && this.g_iRaceType != 2) {
            int road = 8;
            for (int coin = 0; coin < 200; coin++) {
                road += this.randMisc.nextInt(4) + 3;
                if (road > this.curstage.iRoadLength + 1) {
                    break;
                }
                RoadPiece piece = this.roads[road];
                float pieceX = piece.x;
                float pieceY = piece.y;
                float lane = ((float) (this.randMisc.nextInt(3) + 1)) - 2.0f;
                float coinX = pieceX + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * 4.0f * lane);
                float coinY = pieceY - ((4.0f * lane) * geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f));
                this.coins[coin].set(road, coinX, coinY, 0.0f, 0.75f, 0.75f);
            }
        }
        // Taxi races: passengers every 10–19 pieces, then moved forward to the end of a six-piece
        // straight run. They stand 8 units to the side, and none are placed in the last 80 pieces.
        if (this.g_iRaceType == 4) {
            int road = 8;
            for (int passenger = 0; passenger < 40; passenger++) {
                road += this.randMisc.nextInt(10) + 10;
                // Passengers wait only on a run of straight pieces
                do {
                    road++;
                } while (this.roads[road - 4].iType != RoadPiece.ROAD_STRAIGHT || this.roads[road - 3].iType != RoadPiece.ROAD_STRAIGHT || this.roads[road - 2].iType != RoadPiece.ROAD_STRAIGHT || this.roads[road - 1].iType != RoadPiece.ROAD_STRAIGHT || this.roads[road].iType != RoadPiece.ROAD_STRAIGHT || this.roads[road + 1].iType != RoadPiece.ROAD_STRAIGHT);
                if (road > this.curstage.iRoadLength - 80) {
                    break;
                }
                this.passengers[passenger].set(road, this.roads[road].x + (geom.AngleMath.cosDeg(this.roads[road].angle + 90.0f) * 8.0f), this.roads[road].y - (geom.AngleMath.sinDeg(this.roads[road].angle + 90.0f) * 8.0f), this.roads[road].angle, 2.0f, 4.8f);
            }
        }
        // The finish checker goes on piece iRoadLength + 7. Parking and signal missions instead
        // put a lot there, 8 units to the side, and must stop in it.
        if (this.curstage.iMissionType != 3 && this.curstage.iMissionType2 != 3 && this.curstage.iMissionType != 24) {
            this.checker.set(this.curstage.iRoadLength + 7, this.roads[this.curstage.iRoadLength + 7].x, this.roads[this.curstage.iRoadLength + 7].y, this.roads[this.curstage.iRoadLength + 7].angle, 10.0f, 0.5f);
        } else {
            this.checker.bVisible = false;
            this.lot.set(this.curstage.iRoadLength + 7, this.roads[this.curstage.iRoadLength + 7].x + (geom.AngleMath.cosDeg(this.roads[this.curstage.iRoadLength + 7].angle + 90.0f) * 8.0f), this.roads[this.curstage.iRoadLength + 7].y - (geom.AngleMath.sinDeg(this.roads[this.curstage.iRoadLength + 7].angle + 90.0f) * 8.0f), this.roads[this.curstage.iRoadLength + 7].angle, 2.0f, 3.8f);
            if (this.curstage.iMissionType == 3 || this.curstage.iMissionType2 == 3) {
                // Parked cars on both sides of the free slot
                float spacing = 7.5f - (((float) this.curstage.iRoadLength) * 0.02f);
                if (spacing > 6.5f) {
                    spacing = 6.5f;
                }
                if (spacing < 4.8f) {
                    spacing = 4.8f;
                }
                // Slots 0, 1, 3 and 4 sit at −2, −1, +1 and +2 gaps along the lot heading. Slot 2,
                // the lot itself, stays empty.
                for (int slot = 0; slot < 5; slot++) {
                    if (slot != 2) {
                        TrafficCar parkedCar = this.aicars[slot];
                        int carType = this.randMisc.nextInt(DEF_MAX_PLAYER_CAR);
                        geom.Vector2 lotPosition = this.lot.rec.position;
                        float carX = lotPosition.x + ((((float) (slot - 2)) * spacing) * geom.AngleMath.cosDeg(this.lot.rec.angle));
                        parkedCar.set(carType, carX, lotPosition.y - ((spacing * ((float) (slot - 2))) * geom.AngleMath.sinDeg(this.lot.rec.angle)), this.lot.rec.angle, this.curstage.iRoadLength + 7);
                        this.aicars[slot].bParked = true;
                    }
                }
            }
        }
        if (this.curstage.iMissionType == 20) {
            locateNewBusStop();
        }
        if (this.curstage.iMissionType == 17 || this.curstage.iMissionType2 == 17) {
            // Search starts at piece 30 on short roads, otherwise at a random piece from 30 to
            // iRoadLength − 31. For length 100 that is 30–69.
            int road = this.curstage.iRoadLength < 62 ? 30 : this.randMisc.nextInt(this.curstage.iRoadLength - 60) + 30;
            int skipped = 0;
            // The speed camera goes on the first straight stretch, or past the end of the search range
            while (skipped < this.curstage.iRoadLength) {
                road++;
                // Once past iRoadLength − 10, the current piece is taken whatever its shape; skipped
                // caps the search at iRoadLength steps.
                if (road <= this.curstage.iRoadLength - 10 && (this.roads[road - 3].iType != RoadPiece.ROAD_STRAIGHT || this.roads[road - 2].iType != RoadPiece.ROAD_STRAIGHT || this.roads[road - 1].iType != RoadPiece.ROAD_STRAIGHT || this.roads[road].iType != RoadPiece.ROAD_STRAIGHT)) {
                    skipped++;
                    continue;
                }
                this.iSpeedCameraRoadID = road;
                break;
            }
        }
        // Start gate behind the grid on piece 6, at a fixed angle of 180.
        this.barricades[0].set(6, this.roads[6].x, this.roads[6].y, 180.0f, 9.6f, 0.3f);
        // Finish gate. Parking and signal missions put it at +12, beyond the lot. Drift, lane,
        // coin and slalom missions put it at +6, and update removes it once the goal is met.
        if (this.curstage.iMissionType == 3 || this.curstage.iMissionType2 == 3 || this.curstage.iMissionType == 24) {
            this.barricades[1].set(this.curstage.iRoadLength + 12, this.roads[this.curstage.iRoadLength + 12].x, this.roads[this.curstage.iRoadLength + 12].y, this.roads[this.curstage.iRoadLength + 12].angle, 9.6f, 0.3f);
        } else if (this.curstage.iMissionType == 7 || this.curstage.iMissionType == 9 || this.curstage.iMissionType == 13 || this.curstage.iMissionType == 14 || this.curstage.iMissionType2 == 7 || this.curstage.iMissionType2 == 9 || this.curstage.iMissionType2 == 13 || this.curstage.iMissionType2 == 14) {
            this.barricades[1].set(this.curstage.iRoadLength + 6, this.roads[this.curstage.iRoadLength + 6].x, this.roads[this.curstage.iRoadLength + 6].y, this.roads[this.curstage.iRoadLength + 6].angle, 9.6f, 0.3f);
        }
        // Each visible 90-degree corner gets two barricades from insertBarricade, with the side
        // given by the turn direction.
        for (int road = 0; road < 670; road++) {
            if (this.roads[road].bVisible) {
                if (this.roads[road].iType == RoadPiece.ROAD_LEFT90) {
                    insertBarricade(road, -90);
                }
                if (this.roads[road].iType == RoadPiece.ROAD_RIGHT90) {
                    insertBarricade(road, 90);
                }
            }
        }
        this.g_iRoadObjMin = 55;
        this.g_iRoadObjMax = 0;
        for (int road = 0; road < 670; road++) {
            if (this.roads[road].bVisible) {
                if (this.roads[road].iObj < this.g_iRoadObjMin) {
                    this.g_iRoadObjMin = this.roads[road].iObj;
                }
                if (this.roads[road].iObj > this.g_iRoadObjMax) {
                    this.g_iRoadObjMax = this.roads[road].iObj;
                }
            }
        }
    }

    /**
     * Returns true on a real overlap with a barricade near the player. Near misses are tracked per
     * barricade: the first overlap with the player's larger recFat sets bAttached, and leaving
     * recFat while attached counts one near miss and stops further tracking. Only objects within
     * two pieces of the player are tested.
     */
    private boolean bCollisionBarricades() {
        for (Obstacle obstacle : this.barricades) {
            if (obstacle.bVisible && obstacle.iRoad <= this.player.iRoad + 2 && obstacle.iRoad >= this.player.iRoad - 2) {
                if (geom.AngleMath.overlaps(obstacle.rec, this.player.rec)) {
                    return true;
                }
                if (!obstacle.bNearMissed) {
                    boolean near = geom.AngleMath.overlaps(obstacle.rec, this.player.recFat);
                    if (obstacle.bAttached) {
                        if (!near) {
                            obstacle.bNearMissed = true;
                            this.g_iNearMiss++;
                        }
                    } else if (near) {
                        obstacle.bAttached = true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test and near-miss tracking as for barricades, applied to traffic. Parked cars can
     * still cause an accident but never count as a near miss.
     */
    private boolean bCollisionCars() {
        for (TrafficCar trafficCar : this.aicars) {
            if (trafficCar.bVisible && trafficCar.iRoad <= this.player.iRoad + 2 && trafficCar.iRoad >= this.player.iRoad - 2) {
                if (geom.AngleMath.overlaps(trafficCar.rec, this.player.rec)) {
                    return true;
                }
                if (!trafficCar.bParked && !trafficCar.bNearMissed) {
                    boolean near = geom.AngleMath.overlaps(trafficCar.rec, this.player.recFat);
                    if (trafficCar.bAttached) {
                        if (!near) {
                            trafficCar.bNearMissed = true;
                            this.g_iNearMiss++;
                        }
                    } else if (near) {
                        trafficCar.bAttached = true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same test and near-miss tracking as for barricades, applied to slalom cones.
     */
    private boolean bCollisionCones() {
        for (Obstacle obstacle : this.cones) {
            if (obstacle.bVisible && obstacle.iRoad <= this.player.iRoad + 2 && obstacle.iRoad >= this.player.iRoad - 2) {
                if (geom.AngleMath.overlaps(obstacle.rec, this.player.rec)) {
                    return true;
                }
                if (!obstacle.bNearMissed) {
                    boolean near = geom.AngleMath.overlaps(obstacle.rec, this.player.recFat);
                    if (obstacle.bAttached) {
                        if (!near) {
                            obstacle.bNearMissed = true;
                            this.g_iNearMiss++;
                        }
                    } else if (near) {
                        obstacle.bAttached = true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True while the player overlaps any visible ice patch within one piece. It changes no state,
     * so update can call it every frame.
     */
    private boolean bCollisionIces() {
        for (Collectible collectible : this.ices) {
            if (collectible.bVisible && collectible.iRoad <= this.player.iRoad + 1 && collectible.iRoad >= this.player.iRoad - 1 && geom.AngleMath.overlaps(collectible.rec, this.player.rec)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True while the player overlaps any visible lane mark within one piece, with no state change.
     */
    private boolean bCollisionLanes() {
        for (Collectible collectible : this.lanes) {
            if (collectible.bVisible && collectible.iRoad <= this.player.iRoad + 1 && collectible.iRoad >= this.player.iRoad - 1 && geom.AngleMath.overlaps(collectible.rec, this.player.rec)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each road piece carries two side rectangles, recL and recR. Touching either on the player's
     * piece or its neighbours counts as leaving the road.
     */
    private boolean bCollisionRoads() {
        for (RoadPiece roadPiece : this.roads) {
            if (roadPiece.bVisible && roadPiece.id <= this.player.iRoad + 1 && roadPiece.id >= this.player.iRoad - 1) {
                if (geom.AngleMath.overlaps(roadPiece.recL, this.player.rec)) {
                    return true;
                }
                if (geom.AngleMath.overlaps(roadPiece.recR, this.player.rec)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same test and near-miss tracking as for barricades, applied to construction sites.
     */
    private boolean bCollisionSites() {
        for (Obstacle obstacle : this.constructionSites) {
            if (obstacle.bVisible && obstacle.iRoad <= this.player.iRoad + 2 && obstacle.iRoad >= this.player.iRoad - 2) {
                if (geom.AngleMath.overlaps(obstacle.rec, this.player.rec)) {
                    return true;
                }
                if (!obstacle.bNearMissed) {
                    boolean near = geom.AngleMath.overlaps(obstacle.rec, this.player.recFat);
                    if (obstacle.bAttached) {
                        if (!near) {
                            obstacle.bNearMissed = true;
                            this.g_iNearMiss++;
                        }
                    } else if (near) {
                        obstacle.bAttached = true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * True only when all four corners of the player's rectangle lie inside the lot. The corners
     * are the centre offset by ±width across and ±length along the heading, so touching the edge
     * is not enough. Returns false while the lot is hidden.
     */
    private boolean bInParkingLot() {
        if (!this.lot.bVisible) {
            return false;
        }
        float sin = geom.AngleMath.sinDeg(this.player.rec.angle);
        float cos = geom.AngleMath.cosDeg(this.player.rec.angle);
        float widthSin = this.player.rec.width * sin;
        float lengthSin = this.player.rec.length * sin;
        float widthCos = this.player.rec.width * cos;
        float lengthCos = this.player.rec.length * cos;
        // All four corners of the car must lie inside the lot
        if (!geom.AngleMath.contains((this.player.rec.position.x + widthSin) - lengthCos, (this.player.rec.position.y + widthCos) + lengthSin, this.lot.rec)) {
            return false;
        }
        if (!geom.AngleMath.contains((this.player.rec.position.x - widthSin) + lengthCos, (this.player.rec.position.y - widthCos) - lengthSin, this.lot.rec)) {
            return false;
        }
        if (!geom.AngleMath.contains((this.player.rec.position.x + widthSin) + lengthCos, (this.player.rec.position.y + widthCos) - lengthSin, this.lot.rec)) {
            return false;
        }
        if (!geom.AngleMath.contains((this.player.rec.position.x - widthSin) - lengthCos, (this.player.rec.position.y - widthCos) + lengthSin, this.lot.rec)) {
            return false;
        }
        return true;
    }

    /**
     * Same four-corner test against any rectangle. There is no visibility check; updateTaxi uses
     * it for passenger spots.
     */
    private boolean bInParkingLot(geom.Motion obj) {
        float sin = geom.AngleMath.sinDeg(this.player.rec.angle);
        float cos = geom.AngleMath.cosDeg(this.player.rec.angle);
        float widthSin = this.player.rec.width * sin;
        float lengthSin = this.player.rec.length * sin;
        float widthCos = this.player.rec.width * cos;
        float lengthCos = this.player.rec.length * cos;
        if (!geom.AngleMath.contains((this.player.rec.position.x + widthSin) - lengthCos, (this.player.rec.position.y + widthCos) + lengthSin, obj)) {
            return false;
        }
        if (!geom.AngleMath.contains((this.player.rec.position.x - widthSin) + lengthCos, (this.player.rec.position.y - widthCos) - lengthSin, obj)) {
            return false;
        }
        if (!geom.AngleMath.contains((this.player.rec.position.x + widthSin) + lengthCos, (this.player.rec.position.y + widthCos) - lengthSin, obj)) {
            return false;
        }
        if (!geom.AngleMath.contains((this.player.rec.position.x - widthSin) - lengthCos, (this.player.rec.position.y - widthCos) + lengthSin, obj)) {
            return false;
        }
        return true;
    }

    /**
     * Moves each visible car's road index on by at most one piece per call, when the car is nearer
     * the next piece origin than its own. Cars past iRoadLength + 23 are hidden. The index never
     * goes back.
     */
    private void checkAIcarsPosition() {
        for (int i = 0; i < 20; i++) {
            if (this.aicars[i].bVisible) {
                float carX = this.aicars[i].rec.position.x;
                float carY = this.aicars[i].rec.position.y;
                float curX = this.roads[this.aicars[i].iRoad].x;
                float curY = this.roads[this.aicars[i].iRoad].y;
                float nextX = this.roads[this.aicars[i].iRoad + 1].x;
                float nextY = this.roads[this.aicars[i].iRoad + 1].y;
                float curDx = carX - curX;
                float curDy = carY - curY;
                float nextDx = carX - nextX;
                float nextDy = carY - nextY;
                if ((nextDx * nextDx) + (nextDy * nextDy) < (curDx * curDx) + (curDy * curDy)) {
                    this.aicars[i].iRoad++;
                    if (this.aicars[i].iRoad > this.curstage.iRoadLength + 23) {
                        this.aicars[i].bVisible = false;
                    }
                }
            }
        }
    }

    /**
     * Keeps player.iRoad on the piece whose origin is nearest, stepping at most one piece forward
     * or back per call, and derives the fractional position fRoad. Forward steps also count sharp
     * bends and record lap splits. It reads the pieces on both sides, so iRoad must stay at least
     * 1.
     */
    private void checkMyPosition() {
        float carX = this.player.rec.position.x;
        float carY = this.player.rec.position.y;
        float curX = this.roads[this.player.iRoad].x;
        float curY = this.roads[this.player.iRoad].y;
        float nextX = this.roads[this.player.iRoad + 1].x;
        float nextY = this.roads[this.player.iRoad + 1].y;
        float prevX = this.roads[this.player.iRoad - 1].x;
        float prevY = this.roads[this.player.iRoad - 1].y;
        float curDx = carX - curX;
        float curDy = carY - curY;
        float curDistSq = (curDx * curDx) + (curDy * curDy);
        float nextDx = carX - nextX;
        float nextDy = carY - nextY;
        float prevDx = carX - prevX;
        float prevDy = carY - prevY;
        if ((nextDx * nextDx) + (nextDy * nextDy) < curDistSq) {
            this.player.iRoad++;
            // Every fourth piece, while faster than 70 % of top speed + 1 and above 25, compares
            // the headings four pieces apart. At iRoad 41 it compares roads[40] with roads[36],
            // and a difference over 49 degrees counts as a perfect turn.
            if (this.player.iRoad % 4 == 1 && this.g_fSpeed > (this.g_fSpeedMax * 0.7f) + 1.0f && this.g_fSpeed > 25.0f) {
                float turn = this.roads[(this.player.iRoad / 4) * 4].angle - this.roads[((this.player.iRoad / 4) * 4) - 4].angle;
                while (turn > 180.0f) {
                    turn -= 360.0f;
                }
                while (turn < -180.0f) {
                    turn += 360.0f;
                }
                if (turn > 49.0f || turn < -49.0f) {
                    this.iPerfectTurn++;
                }
            }
            // Lap-time race: after every 20 pieces past the grid it stores time since the
            // countdown in hundredths. Reaching piece 27 fills entry 0 and piece 327 fills entry
            // 15.
            if (this.g_iRaceType == 2 && this.player.iRoad - 7 > 0 && this.player.iRoad - 7 <= 320 && (this.player.iRoad - 7) % 20 == 0) {
                this.iRecords[((this.player.iRoad - 7) / 20) - 1] = (int) ((this.g_fTravelTime - 7.0f) * 100.0f);
            }
        } else if ((prevDx * prevDx) + (prevDy * prevDy) < curDistSq) {
            this.player.iRoad--;
        }
        // Progress along the current piece, kept within half a piece
        float progress = (((carX - this.roads[this.player.iRoad].x) * geom.AngleMath.cosDeg(this.roads[this.player.iRoad].angle)) - ((carY - this.roads[this.player.iRoad].y) * geom.AngleMath.sinDeg(this.roads[this.player.iRoad].angle))) / this.roads[this.player.iRoad].fLength;
        if (progress > 0.5f) {
            progress = 0.5f;
        }
        if (progress < -0.5f) {
            progress = -0.5f;
        }
        this.player.fRoad = ((float) this.player.iRoad) + progress;
    }

    /**
     * Hides traffic more than 10 pieces behind the player. When a visible car is behind the
     * player, every lower slot is hidden too, because the slots are laid out in road order.
     */
    private void clearBehindCars() {
        for (int i = 0; i < 20; i++) {
            if (this.aicars[i].bVisible) {
                if (this.aicars[i].iRoad < this.player.iRoad - 10) {
                    this.aicars[i].bVisible = false;
                }
                if (this.aicars[i].iRoad < this.player.iRoad) {
                    for (int j = 0; j < i; j++) {
                        this.aicars[j].bVisible = false;
                    }
                }
            }
        }
    }

    /**
     * Picks a drop-off piece: 30–69 pieces ahead when the pickup is within the last 100 pieces of
     * the route, otherwise 30–89. It then steps forward up to 50 pieces to the end of a six-piece
     * straight run. Past iRoadLength − 5 the piece is returned at once, and after 50 steps without
     * a straight run the piece reached is returned. A pickup at 200 starts the search at 230–289.
     */
    private int iFindPassengerDestination() {
        int curRoad = this.passengers[this.iCurPassenger].iRoad > this.curstage.iRoadLength - 100 ? this.passengers[this.iCurPassenger].iRoad + 30 + this.rand.nextInt(40) : this.passengers[this.iCurPassenger].iRoad + 30 + this.rand.nextInt(60);
        for (int i = 0; i < 50; i++) {
            if (curRoad > this.curstage.iRoadLength - 5) {
                return curRoad;
            }
            curRoad++;
            if (this.roads[curRoad - 4].iType == RoadPiece.ROAD_STRAIGHT && this.roads[curRoad - 3].iType == RoadPiece.ROAD_STRAIGHT && this.roads[curRoad - 2].iType == RoadPiece.ROAD_STRAIGHT && this.roads[curRoad - 1].iType == RoadPiece.ROAD_STRAIGHT && this.roads[curRoad].iType == RoadPiece.ROAD_STRAIGHT && this.roads[curRoad + 1].iType == RoadPiece.ROAD_STRAIGHT) {
                return curRoad;
            }
        }
        return curRoad;
    }

    /**
     * Chooses an optional second mission for an online stage. One draw in three (nextInt(3) == 1)
     * gives -1. Otherwise a draw of 0–9999, taken modulo the length of this mission's list, picks
     * an entry, and remainder 0 gives the first. No list contains its own mission or 15. Missions
     * 0 and 15 and codes above 17 get -1. For mission 14 with draw 4567, remainder 3 gives 16.
     */
    private int iGetMission2(int iMission) {
        if (this.rand.nextInt(3) == 1) {
            return -1;
        }
        int draw = this.rand.nextInt(10000);
        switch (iMission) {
            case 0:
                return -1;
            case 1:
                switch (draw % 11) {
                    case 1:
                        return 5;
                    case 2:
                        return 6;
                    case 3:
                        return 7;
                    case 4:
                        return 8;
                    case 5:
                        return 9;
                    case 6:
                        return 11;
                    case 7:
                        return 12;
                    case 8:
                        return 13;
                    case 9:
                        return 16;
                    case 10:
                        return 17;
                    default:
                        return 4;
                }
            case 2:
                switch (draw % 9) {
                    case 1:
                        return 4;
                    case 2:
                        return 5;
                    case 3:
                        return 6;
                    case 4:
                        return 7;
                    case 5:
                        return 11;
                    case 6:
                        return 12;
                    case 7:
                        return 16;
                    case 8:
                        return 17;
                    default:
                        return 3;
                }
            case 3:
                switch (draw % 8) {
                    case 1:
                        return 5;
                    case 2:
                        return 6;
                    case 3:
                        return 8;
                    case 4:
                        return 10;
                    case 5:
                        return 11;
                    case 6:
                        return 12;
                    case 7:
                        return 16;
                    default:
                        return 2;
                }
            case 4:
                switch (draw % 13) {
                    case 1:
                        return 2;
                    case 2:
                        return 5;
                    case 3:
                        return 6;
                    case 4:
                        return 7;
                    case 5:
                        return 8;
                    case 6:
                        return 9;
                    case 7:
                        return 10;
                    case 8:
                        return 11;
                    case 9:
                        return 12;
                    case 10:
                        return 13;
                    case 11:
                        return 14;
                    case 12:
                        return 16;
                    default:
                        return 1;
                }
            case 5:
                switch (draw % 10) {
                    case 1:
                        return 2;
                    case 2:
                        return 3;
                    case 3:
                        return 4;
                    case 4:
                        return 6;
                    case 5:
                        return 10;
                    case 6:
                        return 11;
                    case 7:
                        return 12;
                    case 8:
                        return 16;
                    case 9:
                        return 17;
                    default:
                        return 1;
                }
            case 6:
                switch (draw % 14) {
                    case 1:
                        return 2;
                    case 2:
                        return 3;
                    case 3:
                        return 4;
                    case 4:
                        return 5;
                    case 5:
                        return 7;
                    case 6:
                        return 8;
                    case 7:
                        return 9;
                    case 8:
                        return 10;
                    case 9:
                        return 11;
                    case 10:
                        return 12;
                    case 11:
                        return 13;
                    case 12:
                        return 16;
                    case 13:
                        return 17;
                    default:
                        return 1;
                }
            case 7:
                switch (draw % 9) {
                    case 1:
                        return 2;
                    case 2:
                        return 4;
                    case 3:
                        return 6;
                    case 4:
                        return 10;
                    case 5:
                        return 11;
                    case 6:
                        return 12;
                    case 7:
                        return 16;
                    case 8:
                        return 17;
                    default:
                        return 1;
                }
            case 8:
                switch (draw % 8) {
                    case 1:
                        return 3;
                    case 2:
                        return 4;
                    case 3:
                        return 6;
                    case 4:
                        return 11;
                    case 5:
                        return 12;
                    case 6:
                        return 16;
                    case 7:
                        return 17;
                    default:
                        return 1;
                }
            case 9:
                switch (draw % 7) {
                    case 1:
                        return 4;
                    case 2:
                        return 6;
                    case 3:
                        return 11;
                    case 4:
                        return 12;
                    case 5:
                        return 16;
                    case 6:
                        return 17;
                    default:
                        return 1;
                }
            case 10:
                switch (draw % 9) {
                    case 1:
                        return 4;
                    case 2:
                        return 5;
                    case 3:
                        return 6;
                    case 4:
                        return 7;
                    case 5:
                        return 11;
                    case 6:
                        return 12;
                    case 7:
                        return 16;
                    case 8:
                        return 17;
                    default:
                        return 3;
                }
            case 11:
                switch (draw % 14) {
                    case 1:
                        return 2;
                    case 2:
                        return 3;
                    case 3:
                        return 4;
                    case 4:
                        return 5;
                    case 5:
                        return 6;
                    case 6:
                        return 7;
                    case 7:
                        return 8;
                    case 8:
                        return 9;
                    case 9:
                        return 10;
                    case 10:
                        return 13;
                    case 11:
                        return 14;
                    case 12:
                        return 16;
                    case 13:
                        return 17;
                    default:
                        return 1;
                }
            case 12:
                switch (draw % 14) {
                    case 1:
                        return 2;
                    case 2:
                        return 3;
                    case 3:
                        return 4;
                    case 4:
                        return 5;
                    case 5:
                        return 6;
                    case 6:
                        return 7;
                    case 7:
                        return 8;
                    case 8:
                        return 9;
                    case 9:
                        return 10;
                    case 10:
                        return 13;
                    case 11:
                        return 14;
                    case 12:
                        return 16;
                    case 13:
                        return 17;
                    default:
                        return 1;
                }
            case 13:
                switch (draw % 7) {
                    case 1:
                        return 4;
                    case 2:
                        return 6;
                    case 3:
                        return 11;
                    case 4:
                        return 12;
                    case 5:
                        return 16;
                    case 6:
                        return 17;
                    default:
                        return 1;
                }
            case 14:
                int remainder = draw % 4;
                if (remainder == 1) {
                    return 11;
                }
                if (remainder != 2) {
                    return remainder != 3 ? 4 : 16;
                }
                return 12;
            case 15:
                return -1;
            case 16:
                switch (draw % 15) {
                    case 1:
                        return 2;
                    case 2:
                        return 3;
                    case 3:
                        return 4;
                    case 4:
                        return 5;
                    case 5:
                        return 6;
                    case 6:
                        return 7;
                    case 7:
                        return 8;
                    case 8:
                        return 9;
                    case 9:
                        return 10;
                    case 10:
                        return 11;
                    case 11:
                        return 12;
                    case 12:
                        return 13;
                    case 13:
                        return 14;
                    case 14:
                        return 17;
                    default:
                        return 1;
                }
            case 17:
                switch (draw % 12) {
                    case 1:
                        return 2;
                    case 2:
                        return 5;
                    case 3:
                        return 6;
                    case 4:
                        return 7;
                    case 5:
                        return 8;
                    case 6:
                        return 9;
                    case 7:
                        return 10;
                    case 8:
                        return 11;
                    case 9:
                        return 12;
                    case 10:
                        return 13;
                    case 11:
                        return 16;
                    default:
                        return 1;
                }
            default:
                return -1;
        }
    }

    /**
     * Walls off a 90-degree corner with two barricades in free slots. A 13-wide one goes 23.5
     * ahead on the piece heading. A 9.6-wide one goes 13 ahead and 10.5 toward heading − offset,
     * turned by the offset. With no free slot, nothing is placed.
     */
    private void insertBarricade(int iRoad, int iRectangleOffset) {
        int firstSlot = 0;
        for (int slot = 0; slot < 60; slot++) {
            if (!this.barricades[slot].bVisible) {
                this.barricades[slot].set(iRoad, this.roads[iRoad].x + (geom.AngleMath.cosDeg(this.roads[iRoad].angle) * 23.5f), this.roads[iRoad].y - (geom.AngleMath.sinDeg(this.roads[iRoad].angle) * 23.5f), this.roads[iRoad].angle, 13.0f, 0.3f);
                firstSlot = slot;
                break;
            }
        }
        for (int slot = firstSlot; slot < 60; slot++) {
            if (!this.barricades[slot].bVisible) {
                this.barricades[slot].set(iRoad, this.roads[iRoad].x + (geom.AngleMath.cosDeg(this.roads[iRoad].angle) * 13.0f) + (geom.AngleMath.cosDeg(this.roads[iRoad].angle - ((float) iRectangleOffset)) * 10.5f), this.roads[iRoad].y - (geom.AngleMath.sinDeg(this.roads[iRoad].angle) * 13.0f) - (geom.AngleMath.sinDeg(this.roads[iRoad].angle - ((float) iRectangleOffset)) * 10.5f), this.roads[iRoad].angle - ((float) iRectangleOffset), 9.6f, 0.3f);
                return;
            }
        }
    }

    /**
     * Moves regular traffic one frame. It first updates road indices, then does nothing while the
     * first visible car is more than 15 pieces ahead, so traffic waits for the player. Each car
     * steers toward the next piece's heading, yields to the player, accelerates toward
     * iAICarMaxSpeed and sets its blinker from the heading three pieces ahead.
     */
    private void updateAIcars(float fTimeDelta) {
        int yielding;
        checkAIcarsPosition();
        int firstVisible = 0;
        while (firstVisible < 20 && !this.aicars[firstVisible].bVisible) {
            firstVisible++;
        }
        // With no visible car, slot 0 is used for the distance test.
        if (firstVisible >= 20) {
            firstVisible = 0;
        }
        if (this.aicars[firstVisible].iRoad > this.player.iRoad + 15) {
            return;
        }
        int carNumber = 0;
        for (TrafficCar trafficCar : this.aicars) {
            carNumber++;
            if (trafficCar.bVisible) {
                float nextHeading = this.roads[trafficCar.iRoad + 1].angle;
                float aheadHeading = this.roads[trafficCar.iRoad + 3].angle;
                float heading = trafficCar.rec.angle;
                // Heading error wrapped to ±180 and clamped to ±30. At speed 20 and step 0.05, an
                // error of -20 turns the car by -2 degrees.
                float steer = nextHeading - heading;
                while (steer > 180.0f) {
                    steer -= 360.0f;
                }
                while (steer < -180.0f) {
                    steer += 360.0f;
                }
                if (steer > 30.0f) {
                    steer = 30.0f;
                }
                if (steer < -30.0f) {
                    steer = -30.0f;
                }
                trafficCar.m_WheelAngle = steer;
                trafficCar.rec.angle += steer * 0.1f * fTimeDelta * trafficCar.v;
                // Fire truck mission: cars ahead pull over to the sides and stop
                if (this.curstage.iMissionType == 25 && trafficCar.iRoad < this.player.iRoad + 5) {
                    trafficCar.rec.angle = carNumber % 2 == 0 ? trafficCar.rec.angle + (fTimeDelta * 2.0f * trafficCar.v) : trafficCar.rec.angle - (fTimeDelta * 2.0f * trafficCar.v);
                    trafficCar.v -= 13.0f * fTimeDelta;
                    trafficCar.iBlink = 3;
                    if (trafficCar.v < 0.0f) {
                        trafficCar.v = 0.0f;
                    }
                }
                while (trafficCar.rec.angle < 0.0f) {
                    trafficCar.rec.angle += 360.0f;
                }
                while (trafficCar.rec.angle > 360.0f) {
                    trafficCar.rec.angle -= 360.0f;
                }
                trafficCar.fAngularDistance += trafficCar.v;
                trafficCar.rec.position.x += trafficCar.v * geom.AngleMath.cosDeg(trafficCar.rec.angle) * fTimeDelta;
                trafficCar.rec.position.y += (-trafficCar.v) * geom.AngleMath.sinDeg(trafficCar.rec.angle) * fTimeDelta;
                // Yielding is checked only for cars from two pieces behind to one piece ahead of
                // the player.
                if (trafficCar.iRoad <= this.player.iRoad - 3 || trafficCar.iRoad >= this.player.iRoad + 2) {
                    yielding = 0;
                } else {
                    trafficCar.recNext.angle = trafficCar.rec.angle;
                    // Probe rectangle ahead of the car by 0.1 × speed + 1.5. If it meets the
                    // player's recFat, the car brakes at 70 per second.
                    trafficCar.recNext.position.x = trafficCar.rec.position.x + (((trafficCar.v * 0.1f) + 1.5f) * geom.AngleMath.cosDeg(trafficCar.rec.angle));
                    trafficCar.recNext.position.y = trafficCar.rec.position.y - (((trafficCar.v * 0.1f) + 1.5f) * geom.AngleMath.sinDeg(trafficCar.rec.angle));
                    if (geom.AngleMath.overlaps(trafficCar.recNext, this.player.recFat)) {
                        trafficCar.v -= 70.0f * fTimeDelta;
                        if (trafficCar.v < 0.0f) {
                            trafficCar.v = 0.0f;
                        }
                        // Honks once per car, since bDanger is not cleared here, alternating
                        // between the two horn sounds.
                        if (!trafficCar.bDanger && !GameActivity.mSaveGame.soundDisabled) {
                            if (this.iHornIndex == 0) {
                                this.iHornIndex = 1;
                                GameAssets.playSound(GameAssets.soundHorn1, 0.3f);
                            } else {
                                this.iHornIndex = 0;
                                GameAssets.playSound(GameAssets.soundHorn2, 0.6f);
                            }
                        }
                        trafficCar.bDanger = true;
                        yielding = 1;
                    } else {
                        yielding = 0;
                    }
                }
                if (yielding == 0) {
                    // Speeds up by one eighth of the top speed per second, so it needs 8 seconds
                    // from rest.
                    trafficCar.v += (((float) this.iAICarMaxSpeed) * fTimeDelta) / 8.0f;
                    if (trafficCar.v > ((float) this.iAICarMaxSpeed)) {
                        trafficCar.v = (float) this.iAICarMaxSpeed;
                    }
                }
                if (trafficCar.iBlink < 3) {
                    float blinkTurn = aheadHeading - heading;
                    while (blinkTurn > 180.0f) {
                        blinkTurn -= 360.0f;
                    }
                    while (blinkTurn < -180.0f) {
                        blinkTurn += 360.0f;
                    }
                    if (blinkTurn > 3.0f) {
                        trafficCar.iBlink = 2;
                    } else if (blinkTurn < -3.0f) {
                        trafficCar.iBlink = 1;
                    } else {
                        trafficCar.iBlink = 0;
                    }
                }
            }
        }
    }

    /**
     * Moves championship rivals and tracks the player's rank. It uses the same steering and
     * yielding as traffic, but without the 15-piece wait and the pull-over. Rank is compared only
     * when iInput is 4.
     */
    private void updateChampionship(int iInput, float fTimeDelta) {
        checkAIcarsPosition();
        if (iInput == 4) {
            this.fPosRankGauge += (this.iPosRank - this.fPosRankGauge) * fTimeDelta * 3.0f;
            // Rank drops when the player falls more than one piece behind the last rival passed,
            // and rises once ahead of the next rival. The one-piece margin stops the rank
            // flickering.
            if (this.iPosRank > 0 && this.player.fRoad < this.aicars[this.iPosRank - 1].iRoad - 1) {
                this.iPosRank--;
            }
            if (this.iPosRank < 19 && this.player.fRoad > this.aicars[this.iPosRank].iRoad) {
                this.iPosRank++;
                if (!GameActivity.mSaveGame.soundDisabled) {
                    GameAssets.playSound(GameAssets.soundDingDong, 1.0f);
                }
            }
        }
        int carNumber = 0;
        for (TrafficCar trafficCar : this.aicars) {
            carNumber++;
            if (trafficCar.bVisible) {
                float nextHeading = this.roads[trafficCar.iRoad + 1].angle;
                float aheadHeading = this.roads[trafficCar.iRoad + 3].angle;
                float heading = trafficCar.rec.angle;
                float steer = nextHeading - heading;
                while (steer > 180.0f) {
                    steer -= 360.0f;
                }
                while (steer < -180.0f) {
                    steer += 360.0f;
                }
                if (steer > 30.0f) {
                    steer = 30.0f;
                }
                if (steer < -30.0f) {
                    steer = -30.0f;
                }
                trafficCar.m_WheelAngle = steer;
                trafficCar.rec.angle += steer * 0.1f * fTimeDelta * trafficCar.v;
                while (trafficCar.rec.angle < 0.0f) {
                    trafficCar.rec.angle += 360.0f;
                }
                while (trafficCar.rec.angle > 360.0f) {
                    trafficCar.rec.angle -= 360.0f;
                }
                trafficCar.fAngularDistance += trafficCar.v;
                trafficCar.rec.position.x += trafficCar.v * geom.AngleMath.cosDeg(trafficCar.rec.angle) * fTimeDelta;
                trafficCar.rec.position.y += (-trafficCar.v) * geom.AngleMath.sinDeg(trafficCar.rec.angle) * fTimeDelta;
                boolean yielding = false;
                if (trafficCar.iRoad > this.player.iRoad - 3 && trafficCar.iRoad < this.player.iRoad + 2) {
                    trafficCar.recNext.angle = trafficCar.rec.angle;
                    trafficCar.recNext.position.x = trafficCar.rec.position.x + (((trafficCar.v * 0.1f) + 1.5f) * geom.AngleMath.cosDeg(trafficCar.rec.angle));
                    trafficCar.recNext.position.y = trafficCar.rec.position.y - (((trafficCar.v * 0.1f) + 1.5f) * geom.AngleMath.sinDeg(trafficCar.rec.angle));
                    if (geom.AngleMath.overlaps(trafficCar.recNext, this.player.recFat)) {
                        trafficCar.v -= 70.0f * fTimeDelta;
                        if (trafficCar.v < 0.0f) {
                            trafficCar.v = 0.0f;
                        }
                        if (!trafficCar.bDanger && !GameActivity.mSaveGame.soundDisabled) {
                            if (this.iHornIndex == 0) {
                                this.iHornIndex = 1;
                                GameAssets.playSound(GameAssets.soundHorn1, 0.3f);
                            } else {
                                this.iHornIndex = 0;
                                GameAssets.playSound(GameAssets.soundHorn2, 0.6f);
                            }
                        }
                        trafficCar.bDanger = true;
                        yielding = true;
                    }
                }
                if (!yielding) {
                    // Each rival has its own top speed by grid position
                    float topSpeed = (((float) carNumber) * 1.25f) + 25.0f;
                    trafficCar.v += (topSpeed * fTimeDelta) / 9.0f;
                    if ((trafficCar.m_WheelAngle > 10.0f || trafficCar.m_WheelAngle < -10.0f) && trafficCar.v > 0.6f * topSpeed && trafficCar.v > 24.0f) {
                        trafficCar.v -= 15.0f * fTimeDelta;
                    }
                    if (trafficCar.v > topSpeed) {
                        trafficCar.v = topSpeed;
                    }
                }
                if (trafficCar.iBlink < 3) {
                    float blinkTurn = aheadHeading - heading;
                    while (blinkTurn > 180.0f) {
                        blinkTurn -= 360.0f;
                    }
                    while (blinkTurn < -180.0f) {
                        blinkTurn += 360.0f;
                    }
                    if (blinkTurn > 3.0f) {
                        trafficCar.iBlink = 2;
                    } else if (blinkTurn < -3.0f) {
                        trafficCar.iBlink = 1;
                    } else {
                        trafficCar.iBlink = 0;
                    }
                }
            }
        }
    }

    /**
     * True if the player hits traffic, leaves the road or hits a barricade, or hits sites or cones
     * when their mission is active. Because of the short-circuit, a car hit skips the later checks
     * and their near-miss tracking for that call.
     */
    boolean bCheckAccident() {
        if (bCollisionCars() || bCollisionRoads() || bCollisionBarricades()) {
            return true;
        }
        if ((this.curstage.iMissionType == 2 || this.curstage.iMissionType2 == 2) && bCollisionSites()) {
            return true;
        }
        return (this.curstage.iMissionType == 14 || this.curstage.iMissionType2 == 14) && bCollisionCones();
    }

    /**
     * Collects at most one coin per call: the first overlapping coin within one piece is hidden
     * and counted.
     */
    boolean bCollisionCoins() {
        for (Collectible collectible : this.coins) {
            if (collectible.bVisible && collectible.iRoad <= this.player.iRoad + 1 && collectible.iRoad >= this.player.iRoad - 1 && geom.AngleMath.overlaps(collectible.rec, this.player.rec)) {
                collectible.bVisible = false;
                this.iCoinsCollected++;
                return true;
            }
        }
        return false;
    }

    /**
     * Counts a slalom gate when the player enters an arrow's recFat and then leaves it; no real
     * collision is tested. Arrows more than two pieces behind have bNearMissed reset. Returns
     * after one count.
     */
    boolean bCollisionConeArrows() {
        for (Obstacle obstacle : this.coneArrows) {
            if (obstacle.bVisible) {
                if (obstacle.iRoad < this.player.iRoad - 2) {
                    obstacle.bNearMissed = false;
                } else if (obstacle.iRoad <= this.player.iRoad + 2 && !obstacle.bNearMissed) {
                    boolean near = geom.AngleMath.overlaps(obstacle.rec, this.player.recFat);
                    if (obstacle.bAttached) {
                        if (!near) {
                            obstacle.bNearMissed = true;
                            this.iConesCollected++;
                            return true;
                        }
                    } else if (near) {
                        obstacle.bAttached = true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Picks up at most one fuel can per call, adding 0.27 fuel capped at 1.
     */
    boolean bCollisionFuels() {
        for (Collectible collectible : this.fuels) {
            if (collectible.bVisible && collectible.iRoad <= this.player.iRoad + 1 && collectible.iRoad >= this.player.iRoad - 1 && geom.AngleMath.overlaps(collectible.rec, this.player.rec)) {
                collectible.bVisible = false;
                this.g_fGas += 0.27f;
                if (this.g_fGas > 1.0f) {
                    this.g_fGas = 1.0f;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Parking and signal missions finish when the car is in gear 0 inside the lot. Other missions
     * finish once past iRoadLength, either beyond piece iRoadLength + 7 or touching the checker.
     * Traffic within five pieces ahead is then cleared.
     */
    boolean bCompleteMission() {
        if (this.curstage.iMissionType == 3 || this.curstage.iMissionType2 == 3 || this.curstage.iMissionType == 24) {
            if (this.player.iGear == 0 && this.g_bInParkingLot) {
                return true;
            }
            return false;
        } else if (this.player.iRoad >= this.curstage.iRoadLength) {
            if (this.player.fRoad > ((float) (this.curstage.iRoadLength + 7)) || geom.AngleMath.overlaps(this.player.rec, this.checker.rec)) {
                for (TrafficCar trafficCar : this.aicars) {
                    if (trafficCar.iRoad >= this.player.iRoad && trafficCar.iRoad < this.player.iRoad + 5) {
                        trafficCar.clear();
                    }
                }
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Fills infoOnline with the next shared stage: an optional classic car, the missions, road
     * length, map, sky and seed. The previous mission and the last three maps are kept there so
     * consecutive stages differ.
     */
    void generateOnlineStage() {
        int i = 0;
        int pick;
        // Half the time (draws 3–5 out of 0–5) a classic car race is tried. highestShared ends as
        // the highest car index both players own.
        if (this.rand.nextInt(6) >= 3) {
            // Classic race: a car that both players own
            int highestShared = 0;
            for (int car = 0; car < 22; car++) {
                if (this.player.cars[car].iPR > 0 && this.opponent.cars[car].iPR > 0) {
                    highestShared = car;
                }
            }
            this.infoOnline.iCarClassic = 0;
            pick = 0;
            // Up to 1000 tries. The first 200 avoid both players' main cars; later tries accept
            // any car both own. If the last pick is not shared, no classic car is used (-1).
            for (int attempt = 0; attempt < 1000; attempt++) {
                pick = this.rand.nextInt(highestShared + 1);
                if ((attempt >= 200 || pick != this.player.iMainCarID) && (attempt >= 200 || pick != this.opponent.iMainCarID) && this.player.cars[pick].iPR > 0 && this.opponent.cars[pick].iPR > 0) {
                    break;
                }
            }
            if (this.player.cars[pick].iPR > 0 && this.opponent.cars[pick].iPR > 0) {
                this.infoOnline.iCarClassic = pick;
            } else {
                this.infoOnline.iCarClassic = -1;
            }
        } else {
            this.infoOnline.iCarClassic = -1;
            pick = 0;
        }
        if (this.infoOnline.iCarClassic < 0) {
            this.infoOnline.iRoadLength = 90;
            for (int attempt = 0; attempt < 1000; attempt++) {
                // Codes 22–31 become delivery (19), giving it 11 of the 32 outcomes, and 15
                // becomes fire truck (25).
                pick = this.rand.nextInt(32);
                if (pick > 21) {
                    pick = 19;
                }
                if (pick == 15) {
                    pick = 25;
                }
                if (pick != this.infoOnline.iMission && pick != this.infoOnline.iMissionLast) {
                    break;
                }
            }
        } else {
            // Classic road length grows with the car: car 10 gives 100 pieces.
            this.infoOnline.iRoadLength = (this.infoOnline.iCarClassic * 3) + 70;
            for (int attempt = 0; attempt < 1000; attempt++) {
                // Classic races draw from 0–17, with 15 replaced by 21.
                pick = this.rand.nextInt(18);
                if (pick == 15) {
                    pick = 21;
                }
                if (pick != this.infoOnline.iMission && pick != this.infoOnline.iMissionLast) {
                    break;
                }
            }
        }
        this.infoOnline.iMissionLast = this.infoOnline.iMission;
        this.infoOnline.iMission = pick;
        this.infoOnline.iMission2 = iGetMission2(pick);
        // Length overrides by mission. A classic car-5 slalom gives 85 − 12 = 73.
        if (this.infoOnline.iMission == 25) {
            this.infoOnline.iRoadLength = 100;
        }
        if (this.infoOnline.iMission == 20) {
            this.infoOnline.iRoadLength = 70;
        }
        if (this.infoOnline.iMission == 3 || this.infoOnline.iMission2 == 3) {
            this.infoOnline.iRoadLength -= 30;
        }
        if (this.infoOnline.iMission == 14 || this.infoOnline.iMission2 == 14) {
            this.infoOnline.iRoadLength -= 12;
        }
        if (this.infoOnline.iMission == 19) {
            // The delivery mission carries a car model 0–21 here, and prepareRace drives that
            // model.
            this.infoOnline.iMissionSubInfo = this.rand.nextInt(22);
        }
        // Bus and speed missions use maps 0–5 and slalom uses maps 6–11. Other missions try up to
        // 3000 maps that differ from the last three and from the current one modulo 3. Drift
        // avoids maps 6–11, and fog and rain avoid 12–14; if every try fails, the last pick is
        // kept.
        if (this.infoOnline.iMission == 20 || this.infoOnline.iMission == 18) {
            pick = this.rand.nextInt(6);
        } else if (this.infoOnline.iMission == 14 || this.infoOnline.iMission2 == 14) {
            pick = this.rand.nextInt(6) + 6;
        } else {
            // A map unlike the recent ones and suited to the mission
            for (; i < 3000; i++) {
                pick = this.rand.nextInt(24);
                if (pick != this.infoOnline.iMapID && pick % 3 != this.infoOnline.iMapID % 3 && pick != this.infoOnline.iMapIDLast && pick != this.infoOnline.iMapIDLLast
                        && (this.infoOnline.iMission != 7 && this.infoOnline.iMission2 != 7 || pick <= 5 || pick >= 12)
                        && (this.infoOnline.iMission != 6 && this.infoOnline.iMission2 != 6 || pick <= 11 || pick >= 15)
                        && (this.infoOnline.iMission != 11 && this.infoOnline.iMission2 != 11 || pick <= 11 || pick >= 15)) {
                    break;
                }
            }
        }
        this.infoOnline.iMapIDLLast = this.infoOnline.iMapIDLast;
        this.infoOnline.iMapIDLast = this.infoOnline.iMapID;
        this.infoOnline.iMapID = pick;
        // Rain gets sky 1 or 2, other missions sky 0–3.
        this.infoOnline.iSky = (this.infoOnline.iMission == 11 || this.infoOnline.iMission2 == 11) ? this.rand.nextInt(2) + 1 : this.rand.nextInt(4);
        this.infoOnline.iRandomSeed = this.rand.nextInt(1000000);
    }

    /**
     * Moves the finish gate, barricades[1], across the given piece.
     */
    void locateEmergencyBarricades(int iRoad) {
        this.barricades[1].set(iRoad, this.roads[iRoad].x, this.roads[iRoad].y, this.roads[iRoad].angle, 9.6f, 0.3f);
    }

    /**
     * Places the next bus stop and its gate from iBusStopped. The first stop is on piece 36 with
     * the gate at 38, the second on 72 with the gate at 74. From the third call on, both gate and
     * lot are removed.
     */
    void locateNewBusStop() {
        switch (this.iBusStopped) {
            case 0:
                locateEmergencyBarricades(38);
                this.iBusStopRoadID = 36;
                break;
            case 1:
                locateEmergencyBarricades(74);
                this.iBusStopRoadID = 72;
                break;
            default:
                this.barricades[1].bVisible = false;
                this.lot.bVisible = false;
                return;
        }
        this.lot.set(this.iBusStopRoadID, this.roads[this.iBusStopRoadID].x + (geom.AngleMath.cosDeg(this.roads[this.iBusStopRoadID].angle + 90.0f) * 7.6f), this.roads[this.iBusStopRoadID].y - (geom.AngleMath.sinDeg(this.roads[this.iBusStopRoadID].angle + 90.0f) * 7.6f), this.roads[this.iBusStopRoadID].angle, 2.4f, 7.5f);
    }

    /**
     * Starts a race. It resets every counter and hides every pool object, loads curstage, sets sky
     * and theme, builds the road, puts both cars on piece 7 and derives the car powers. Pools must
     * be hidden before addRoad, which fills free slots, and the goals below must be set after it,
     * because addRoad overwrites the slalom goal.
     */
    void prepareRace() {
        int iSky;
        this.g_bBombPowerOn = false;
        this.g_bEngineStarted = true;
        this.iPosRank = 0;
        this.fPosRankGauge = 0.0f;
        this.iCurTaxiMeter = 0;
        this.iTaxiMeter = 0;
        this.iPassengers = 0;
        this.iCurTaxiFare = 0;
        this.iTaxiFare = 0;
        this.iCurPassenger = -1;
        this.iHornIndex = 0;
        this.iPerfectTurn = 0;
        this.fTimeBusStopped = 0.0f;
        this.iBusStopped = 0;
        this.g_iNearMiss = 0;
        this.g_fSpeed = 0.0f;
        this.g_fSpeedLast = 0.0f;
        this.g_fSpeedMax = 0.0f;
        this.iCoinsCollected = 0;
        this.iConesCollected = 0;
        this.g_fCoinGauge = 0.0f;
        this.g_fLanesTouched = 0.0f;
        this.iBlinkerBonus = 0;
        this.player.iGear = 3;
        this.g_fGas = 1.0f;
        this.g_fGasGauge = 1.0f;
        this.g_fTravelDistance = 0.0f;
        this.g_fDriftDistance = 0.0f;
        this.g_fBrakeTime = 0.0f;
        this.g_fTravelTime = 0.0f;
        this.g_fWater = 100.0f;
        this.g_fWaterRed = 100.0f;
        this.player.a.set(0.0f, 0.0f);
        this.player.v.set(0.0f, 0.0f);
        this.signlist.clear();
        this.vecInertia.set(0.0f, 0.0f);
        this.anglelist.clear();
        this.driftlist.clear();
        this.g_bInParkingLot = false;
        this.g_fRPM = 1000.0f;
        this.g_fRPMGauge = 0.0f;
        this.iSpeedCameraRoadID = 0;
        for (int i = 0; i < 16; i++) {
            this.iRecords[i] = 0;
        }
        for (RoadPiece roadPiece : this.roads) {
            roadPiece.clear();
        }
        for (TrafficCar trafficCar : this.aicars) {
            trafficCar.clear();
        }
        for (Obstacle obstacle : this.constructionSites) {
            obstacle.bVisible = false;
        }
        for (Collectible collectible : this.coins) {
            collectible.bVisible = false;
        }
        for (Collectible collectible : this.fuels) {
            collectible.bVisible = false;
        }
        for (Collectible collectible : this.lanes) {
            collectible.bVisible = false;
        }
        for (Collectible collectible : this.ices) {
            collectible.bVisible = false;
        }
        for (Obstacle obstacle : this.cones) {
            obstacle.bVisible = false;
        }
        for (Obstacle obstacle : this.coneArrows) {
            obstacle.bVisible = false;
        }
        for (Obstacle obstacle : this.barricades) {
            obstacle.bVisible = false;
        }
        for (Obstacle obstacle : this.passengers) {
            obstacle.bVisible = false;
        }
        if (this.g_bOnlineMode) {
            this.g_iRaceType = RACE_ONLINE;
            this.curstage.iCarClassic = this.infoOnline.iCarClassic;
            this.curstage.iRoadLength = this.infoOnline.iRoadLength;
            this.curstage.iMissionType = this.infoOnline.iMission;
            this.curstage.iMissionType2 = this.infoOnline.iMission2;
            this.curstage.iMissionSubInfo = this.infoOnline.iMissionSubInfo;
            this.curstage.iMapID = this.infoOnline.iMapID;
            this.curstage.iRandomSeed = this.infoOnline.iRandomSeed;
            iSky = this.infoOnline.iSky;
        } else {
            // Lap-time race: fixed 320 pieces on map 17 with 200 seconds.
            if (this.g_iRaceType == 2) {
                this.curstage.iCarClassic = -1;
                this.curstage.iRoadLength = 320;
                this.curstage.iMissionType = 0;
                this.curstage.iMissionType2 = -1;
                this.curstage.fTimeLeft = 200.0f;
                this.curstage.iMapID = 17;
                this.curstage.iMissionSubInfo = 0;
                this.curstage.iRequirement = 0;
            } else if (this.g_iRaceType == 4) {
                this.curstage.iCarClassic = -1;
                this.curstage.iRoadLength = 640;
                this.curstage.iMissionType = MISSION_FUEL;
                this.curstage.iMissionType2 = -1;
                this.curstage.fTimeLeft = 1800.0f;
                this.curstage.iMapID = this.rand.nextInt(6);
                this.curstage.iMissionSubInfo = 0;
                this.curstage.iRequirement = 0;
            } else if (this.g_iRaceType == 5) {
                this.curstage.iCarClassic = -1;
                this.curstage.iRoadLength = 320;
                this.curstage.iMissionType = 0;
                this.curstage.iMissionType2 = -1;
                this.curstage.fTimeLeft = 600.0f;
                this.curstage.iMapID = this.rand.nextInt(24);
                this.curstage.iMissionSubInfo = 0;
                this.curstage.iRequirement = 0;
            } else {
                // Career and lab stages come from the tables built by CareerTable.Init.
                MissionData missionData = this.g_iRaceType == 1 ? CareerTable.labinfo[this.g_iCarMode][this.g_iStage] : CareerTable.careerinfo[this.g_iStage];
                this.curstage.iCarClassic = missionData.iCarClassic;
                this.curstage.iRoadLength = missionData.iRoadLength;
                this.curstage.iMissionType = missionData.iMissionType;
                this.curstage.iMissionType2 = missionData.iMissionType2;
                this.curstage.fTimeLeft = missionData.fTimeLeft;
                this.curstage.iMapID = missionData.iMapID;
                this.curstage.iMissionSubInfo = missionData.iMissionSubInfo;
                this.curstage.iRequirement = missionData.iRequirement;
                this.curstage.iPR = missionData.iPR;
            }
            this.curstage.iRandomSeed = this.rand.nextInt(1000000);
            iSky = (this.curstage.iMissionType == 11 || this.curstage.iMissionType2 == 11) ? this.rand.nextInt(2) + 1 : this.rand.nextInt(4);
        }
        this.g_iSky = iSky;
        // Three maps share a theme: map 17 gives theme 5.
        this.g_iTheme = (this.curstage.iMapID / 3) % 8;
        addRoad();
        int iEngine;
        int iMaxSpeed;
        int iHandling;
        // Bus and speed missions drive model 22 with all parts at 1. Rating is 3 × engine + 2 ×
        // top speed + handling.
        if (this.curstage.iMissionType == 20 || this.curstage.iMissionType == 18) {
            this.player.setCar(22, this.roads[7].x, this.roads[7].y, this.roads[7].angle);
            this.player.iPR = (CarInfoTable.carinfo[22].iBaseAbility[0] * 3) + (CarInfoTable.carinfo[22].iBaseAbility[1] * 2) + CarInfoTable.carinfo[22].iBaseAbility[2];
            int[] playerParts = this.player.iParts;
            playerParts[0] = 1;
            playerParts[1] = 1;
            playerParts[2] = 1;
            playerParts[3] = 1;
            playerParts[4] = 1;
            playerParts[5] = 1;
            this.opponent.setCar(22, this.roads[7].x, this.roads[7].y, this.roads[7].angle);
            this.opponent.iPR = (CarInfoTable.carinfo[22].iBaseAbility[0] * 3) + (CarInfoTable.carinfo[22].iBaseAbility[1] * 2) + CarInfoTable.carinfo[22].iBaseAbility[2];
            int[] opponentParts = this.opponent.iParts;
            opponentParts[0] = 1;
            opponentParts[1] = 1;
            opponentParts[2] = 1;
            opponentParts[3] = 1;
            opponentParts[4] = 1;
            opponentParts[5] = 1;
            iEngine = CarInfoTable.carinfo[22].iBaseAbility[0];
            iMaxSpeed = CarInfoTable.carinfo[22].iBaseAbility[1];
            iHandling = CarInfoTable.carinfo[22].iBaseAbility[2];
        } else if (this.curstage.iMissionType == 25) {
            this.player.setCar(23, this.roads[7].x, this.roads[7].y, this.roads[7].angle);
            this.player.iPR = (CarInfoTable.carinfo[23].iBaseAbility[0] * 3) + (CarInfoTable.carinfo[23].iBaseAbility[1] * 2) + CarInfoTable.carinfo[23].iBaseAbility[2];
            int[] playerParts = this.player.iParts;
            playerParts[0] = 50;
            playerParts[1] = 50;
            playerParts[2] = 50;
            playerParts[3] = 50;
            playerParts[4] = 50;
            playerParts[5] = 50;
            this.opponent.setCar(23, this.roads[7].x, this.roads[7].y, this.roads[7].angle);
            this.opponent.iPR = (CarInfoTable.carinfo[23].iBaseAbility[0] * 3) + (CarInfoTable.carinfo[23].iBaseAbility[1] * 2) + CarInfoTable.carinfo[23].iBaseAbility[2];
            int[] opponentParts = this.opponent.iParts;
            opponentParts[0] = 50;
            opponentParts[1] = 50;
            opponentParts[2] = 50;
            opponentParts[3] = 50;
            opponentParts[4] = 50;
            opponentParts[5] = 50;
            iEngine = CarInfoTable.carinfo[23].iBaseAbility[0];
            iMaxSpeed = CarInfoTable.carinfo[23].iBaseAbility[1];
            iHandling = CarInfoTable.carinfo[23].iBaseAbility[2];
        } else if (this.curstage.iMissionType == 19) {
            this.player.setCar(this.curstage.iMissionSubInfo, this.roads[7].x, this.roads[7].y, this.roads[7].angle);
            this.player.iPR = (CarInfoTable.carinfo[this.curstage.iMissionSubInfo].iBaseAbility[0] * 3) + (CarInfoTable.carinfo[this.curstage.iMissionSubInfo].iBaseAbility[1] * 2) + CarInfoTable.carinfo[this.curstage.iMissionSubInfo].iBaseAbility[2] + 900;
            int[] playerParts = this.player.iParts;
            playerParts[0] = 50;
            playerParts[1] = 50;
            playerParts[2] = 50;
            playerParts[3] = 50;
            playerParts[4] = 50;
            playerParts[5] = 50;
            this.opponent.setCar(this.curstage.iMissionSubInfo, this.roads[7].x, this.roads[7].y, this.roads[7].angle);
            this.opponent.iPR = (CarInfoTable.carinfo[this.curstage.iMissionSubInfo].iBaseAbility[0] * 3) + (CarInfoTable.carinfo[this.curstage.iMissionSubInfo].iBaseAbility[1] * 2) + CarInfoTable.carinfo[this.curstage.iMissionSubInfo].iBaseAbility[2] + 900;
            int[] opponentParts = this.opponent.iParts;
            opponentParts[0] = 50;
            opponentParts[1] = 50;
            opponentParts[2] = 50;
            opponentParts[3] = 50;
            opponentParts[4] = 50;
            opponentParts[5] = 50;
            iEngine = CarInfoTable.carinfo[this.curstage.iMissionSubInfo].iBaseAbility[0] + 150;
            iMaxSpeed = CarInfoTable.carinfo[this.curstage.iMissionSubInfo].iBaseAbility[1] + 150;
            iHandling = CarInfoTable.carinfo[this.curstage.iMissionSubInfo].iBaseAbility[2] + 150;
        } else {
            if (this.g_bOnlineMode) {
                int iPlayerCar = this.curstage.iCarClassic;
                int iOpponentCar;
                // A valid classic car is given to both players. Otherwise each drives their own
                // main car.
                if (iPlayerCar >= 0 && iPlayerCar < 22) {
                    iOpponentCar = iPlayerCar;
                } else {
                    iPlayerCar = this.player.iMainCarID;
                    iOpponentCar = this.opponent.iMainCarID;
                }
                this.player.setCar(iPlayerCar, this.roads[7].x, this.roads[7].y, this.roads[7].angle);
                this.opponent.setCar(iOpponentCar, this.roads[7].x, this.roads[7].y, this.roads[7].angle);
                this.player.iPR = GameActivity.mSaveGame.cars[iPlayerCar].iGetTotalAbility();
                this.player.iParts[0] = this.player.cars[iPlayerCar].iParts[0];
                this.player.iParts[1] = this.player.cars[iPlayerCar].iParts[1];
                this.player.iParts[2] = this.player.cars[iPlayerCar].iParts[2];
                this.player.iParts[3] = this.player.cars[iPlayerCar].iParts[3];
                this.player.iParts[4] = this.player.cars[iPlayerCar].iParts[4];
                this.player.iParts[5] = this.player.cars[iPlayerCar].iParts[5];
                this.opponent.iPR = this.opponent.cars[iOpponentCar].iPR;
                this.opponent.iParts[0] = this.opponent.cars[iOpponentCar].iParts[0];
                this.opponent.iParts[1] = this.opponent.cars[iOpponentCar].iParts[1];
                this.opponent.iParts[2] = this.opponent.cars[iOpponentCar].iParts[2];
                this.opponent.iParts[3] = this.opponent.cars[iOpponentCar].iParts[3];
                this.opponent.iParts[4] = this.opponent.cars[iOpponentCar].iParts[4];
                this.opponent.iParts[5] = this.opponent.cars[iOpponentCar].iParts[5];
            } else {
                this.player.setCar(this.g_iCarMode, this.roads[7].x, this.roads[7].y, this.roads[7].angle);
                this.player.iPR = GameActivity.mSaveGame.cars[this.g_iCarMode].iGetTotalAbility();
                this.player.iParts[0] = GameActivity.mSaveGame.cars[this.g_iCarMode].iParts[0][0];
                this.player.iParts[1] = GameActivity.mSaveGame.cars[this.g_iCarMode].iParts[1][0];
                this.player.iParts[2] = GameActivity.mSaveGame.cars[this.g_iCarMode].iParts[2][0];
                this.player.iParts[3] = GameActivity.mSaveGame.cars[this.g_iCarMode].iParts[3][0];
                this.player.iParts[4] = GameActivity.mSaveGame.cars[this.g_iCarMode].iParts[4][0];
                this.player.iParts[5] = GameActivity.mSaveGame.cars[this.g_iCarMode].iParts[5][0];
            }
            iEngine = GameActivity.mSaveGame.cars[this.player.m_type].iAbility[0];
            iMaxSpeed = GameActivity.mSaveGame.cars[this.player.m_type].iAbility[1];
            iHandling = GameActivity.mSaveGame.cars[this.player.m_type].iAbility[2];
            if (!this.g_bOnlineMode) {
                // Heavy damage weakens the car
                if (GameActivity.mSaveGame.cars[this.player.m_type].iDamage[0] > 800) {
                    iEngine = (int) (((float) iEngine) * 0.001f * ((float) (1800 - GameActivity.mSaveGame.cars[this.player.m_type].iDamage[0])));
                }
                if (GameActivity.mSaveGame.cars[this.player.m_type].iDamage[1] > 800) {
                    iMaxSpeed = (int) (((float) iMaxSpeed) * 0.001f * ((float) (1800 - GameActivity.mSaveGame.cars[this.player.m_type].iDamage[1])));
                }
                if (GameActivity.mSaveGame.cars[this.player.m_type].iDamage[2] > 800) {
                    iHandling = (int) (((float) iHandling) * 0.001f * ((float) (1800 - GameActivity.mSaveGame.cars[this.player.m_type].iDamage[2])));
                }
            }
        }
        if (this.curstage.iMissionType == 7 || this.curstage.iMissionType2 == 7) {
            // Goals per road length L: drift 2L − 116, lanes 6L − 40, coins L/4 − 2. For L = 100
            // these are 84, 560 and 23.
            this.curstage.iMissionSubInfo = (this.curstage.iRoadLength * 2) - 116;
        }
        if (this.curstage.iMissionType == 9 || this.curstage.iMissionType2 == 9) {
            this.curstage.iMissionSubInfo = (this.curstage.iRoadLength * 6) - 40;
        }
        if (this.curstage.iMissionType == 13 || this.curstage.iMissionType2 == 13) {
            this.curstage.iMissionSubInfo = (this.curstage.iRoadLength / 4) - 2;
        }
        // Length 100 gives 23, and length 60 gives 13, raised to 15.
        this.iAICarMaxSpeed = (this.curstage.iRoadLength / 4) - 2;
        if (this.iAICarMaxSpeed < 15) {
            this.iAICarMaxSpeed = 15;
        }
        if (this.iAICarMaxSpeed > 25) {
            this.iAICarMaxSpeed = 25;
        }
        if (this.g_iRaceType == RACE_TAXI) {
            this.iAICarMaxSpeed = 20;
        }
        // With all ratings at 100: thrust 0.6, top speed 18.6, grip 16 per second, brake 11.1.
        this.g_fPowerEngine = (((float) iEngine) * 0.011f) - 0.5f;
        this.g_fPowerMaxSpeed = 12.6f + (((float) iMaxSpeed) * 0.06f);
        this.g_fPowerDrift = (((float) iHandling) * 0.04f) + 12.0f;
        this.g_fPowerBrake = 9.6f + (((float) iMaxSpeed) * 0.015f);
        if (this.curstage.iMissionType == 11 || this.curstage.iMissionType2 == 11) {
            this.g_fPowerDrift *= 0.7f;
        }
        // Driving test starts with the engine off, gear 0 and zero RPM.
        if (this.curstage.iMissionType == 23) {
            this.g_iDrivingTestStep = 0;
            this.g_bEngineStarted = false;
            this.player.iGear = 0;
            this.g_fRPM = 0.0f;
        }
    }

    /**
     * Advances the player one frame. It applies mission input rules, then engine, brake and drag
     * forces, limits the sideways slip to the grip, and caps speed. It then turns and moves the
     * car, updates road position, drift, gauges and traffic, and opens mission gates. iInput 2 and
     * 4 mark the states where the race is running.
     */
    void update(float fTimeDelta, int iInput, boolean bAccel, boolean bBrake, float fWheelPosRatio) {
        float steer;
        float steerScale;
        this.g_bDrift = false;
        // Long frames are cut to 0.1 s, so a stall cannot push the car through objects.
        if (fTimeDelta > 0.1f) {
            fTimeDelta = 0.1f;
        }
        this.g_fTravelTime += fTimeDelta;
        // Alignment mission: the wheel drifts to one side on its own
        if (this.curstage.iMissionType == 16 || this.curstage.iMissionType2 == 16) {
            // The pull is added per call and is not scaled by time: 0.015 while racing, 0.006
            // otherwise. The seed parity picks the side.
            if (iInput == 4 || iInput == 2) {
                if (this.curstage.iRandomSeed % 2 == 0) {
                    fWheelPosRatio += 0.015f;
                } else {
                    fWheelPosRatio -= 0.015f;
                }
            } else if (this.curstage.iRandomSeed % 2 == 0) {
                fWheelPosRatio += 0.006f;
            } else {
                fWheelPosRatio -= 0.006f;
            }
        }
        // Cruise mission holds the throttle open, and the brake mission ignores the brake pedal.
        if ((this.curstage.iMissionType == 15 || this.curstage.iMissionType2 == 15) && ((iInput == 4 || iInput == 2) && !bAccel)) {
            bAccel = true;
        }
        if ((this.curstage.iMissionType == 4 || this.curstage.iMissionType2 == 4) && (iInput == 4 || iInput == 2)) {
            bBrake = false;
        }
        // During the countdown both pedals are held. Brake is tested first below, so the car stays
        // put.
        if (this.g_fTravelTime < 7.0f) {
            bAccel = true;
            bBrake = true;
        }
        if (bBrake) {
            this.g_fBrakeTime += fTimeDelta;
        }
        this.player.a.set(0.0f, 0.0f);
        this.CarDirection.set(geom.AngleMath.cosDeg(this.player.rec.angle), -geom.AngleMath.sinDeg(this.player.rec.angle));
        this.CarMoveDirection.setFrom(this.player.v);
        this.CarMoveDirection.normalize();
        this.Fengine.setFrom(this.CarDirection);
        this.Fengine.normalize();
        this.g_fSpeedLast = this.g_fSpeed;
        // Fuel burns only after the countdown. At speed 20 and step 0.05 a normal race uses 30 ×
        // 0.05 × 0.0025 = 0.00375. Taxi races burn at a fifth of that rate.
        if (this.curstage.iMissionType == 8 || this.curstage.iMissionType2 == 8) {
            if (this.g_fTravelTime > 7.0f && (iInput == 4 || iInput == 2)) {
                if (this.g_iRaceType == 4) {
                    if (!bAccel) {
                        this.g_fGas -= 0.006f * fTimeDelta;
                    } else {
                        this.g_fGas -= ((this.g_fSpeed + 10.0f) * fTimeDelta) * 5.0E-4f;
                    }
                } else if (!bAccel) {
                    this.g_fGas -= 0.03f * fTimeDelta;
                } else {
                    this.g_fGas -= ((this.g_fSpeed + 10.0f) * fTimeDelta) * 0.0025f;
                }
                this.g_fGasGauge += (this.g_fGas - this.g_fGasGauge) * fTimeDelta * 3.0f;
            }
            if (this.g_fGas < -0.01f) {
                this.g_fGas = -0.01f;
            }
            // When out of fuel, the car is slowed by 3 along its motion and throttle is cut.
            if (this.g_fGas < 0.0f) {
                this.player.a.addScaled(this.CarMoveDirection, -3.0f);
                bAccel = false;
            }
        }
        // Reverse gear gives -1 so that steering and drift follow the reversed motion.
        int direction = this.player.iGear == 3 ? 1 : this.player.iGear == 1 ? -1 : 1;
        // Below speed 2, a small push of 0.7 in gear helps the car start moving.
        if (this.g_fSpeedLast < 2.0f) {
            if (this.player.iGear == 3) {
                this.player.a.addScaled(this.Fengine, 0.7f);
            } else if (this.player.iGear == 1) {
                this.player.a.addScaled(this.Fengine, -0.7f);
            }
        }
        if (bBrake) {
            // Brake force opposes the direction of motion, so it slows the car in either gear.
            this.player.a.addScaled(this.CarMoveDirection, -this.g_fPowerBrake);
        } else if (bAccel) {
            if (this.player.iGear == 3) {
                // Online catch-up boost for the player who is behind
                if (iInput == 2 && this.g_bOnlineMode && this.player.fRoad < this.opponent.fRoad - 2.0f) {
                    this.player.a.addScaled(this.Fengine, this.g_fPowerEngine + 1.0f);
                } else {
                    this.player.a.addScaled(this.Fengine, this.g_fPowerEngine);
                }
            } else if (this.player.iGear == 1) {
                this.player.a.addScaled(this.Fengine, (-this.g_fPowerEngine) * 0.4f);
            }
        }
        this.player.bBrake = bBrake;
        // Rolling and air resistance
        if (this.g_fSpeedLast > 0.01f) {
            // Drag coefficient −(0.05/s + 0.06 + 0.0009 s). At speed 20 it is 0.0805, a force of
            // 1.61 against the motion.
            this.player.a.addScaled(this.player.v, -0.05f / this.g_fSpeedLast - 0.06f - this.g_fSpeedLast * 0.0009f);
        } else {
            this.player.a.addScaled(this.player.v, -0.06f);
        }
        // Difference between the velocity the car would have along its heading at last frame's
        // speed and its actual velocity: the sideways slip to correct.
        this.vecInertia.set((geom.AngleMath.cosDeg(this.player.rec.angle) * ((float) direction) * this.g_fSpeedLast) - this.player.v.x, ((float) (-direction)) * geom.AngleMath.sinDeg(this.player.rec.angle) * this.g_fSpeedLast - this.player.v.y);
        this.vecDrift.setFrom(this.vecInertia);
        float slip = this.vecInertia.length();
        // With water at 100 the threshold is 0.1. A slip of 0.5 then drains (0.2 + 0.2) × 20 = 8
        // per second.
        if (slip > 0.3f - (0.002f * this.g_fWater)) {
            this.g_fWater -= ((slip - 0.3f) + (0.002f * this.g_fWater)) * fTimeDelta * 20.0f;
        }
        this.g_fWaterRed += (this.g_fWater - this.g_fWaterRed) * fTimeDelta * 1.2f;
        this.g_fCoinGauge += (((float) this.iCoinsCollected) - this.g_fCoinGauge) * fTimeDelta * 4.0f;
        // Slip the tyres can remove this frame. Ice halves it.
        float grip = this.g_fPowerDrift * fTimeDelta;
        if ((this.curstage.iMissionType == 12 || this.curstage.iMissionType2 == 12) && bCollisionIces()) {
            grip *= 0.5f;
        }
        // Grip can only absorb part of the sideways motion; the rest is a drift
        if (slip > grip) {
            if (this.g_fSpeed > 5.0f) {
                this.g_bDrift = true;
            }
            // Only grip/slip of the correction is applied. With grip 0.8 and slip 1.2, two thirds
            // is applied and the car drifts.
            this.vecDrift.scale(grip / slip);
        }
        this.player.v.addScaled(this.player.a, fTimeDelta);
        this.player.v.add(this.vecDrift);
        // Braking below 0.3 stops the car dead, so it does not creep.
        if (bBrake && this.g_fSpeedLast < 0.3f) {
            this.player.v.set(0.0f, 0.0f);
        }
        this.g_fSpeed = this.player.v.length();
        // Speed cap rescales the velocity vector, which keeps its direction.
        if (this.g_fSpeed > this.g_fPowerMaxSpeed) {
            this.player.v.x *= this.g_fPowerMaxSpeed / this.g_fSpeed;
            this.player.v.y *= this.g_fPowerMaxSpeed / this.g_fSpeed;
            this.g_fSpeed = this.g_fPowerMaxSpeed;
        }
        if (this.curstage.iMissionType == 15 || this.curstage.iMissionType2 == 15) {
            // Cruise cap: 0.4 × top + 10. Top speed 18.6 gives 17.44.
            float cruiseCap = (this.g_fPowerMaxSpeed * 0.4f) + 10.0f;
            if (this.g_fSpeed > cruiseCap) {
                this.player.v.x *= cruiseCap / this.g_fSpeed;
                this.player.v.y *= cruiseCap / this.g_fSpeed;
                this.g_fSpeed = cruiseCap;
            }
        }
        if (this.g_fSpeed > this.g_fSpeedMax) {
            this.g_fSpeedMax = this.g_fSpeed;
        }
        if (this.g_bEngineStarted) {
            // RPM wraps every 8000 like a gear change. At full speed 46000 % 8000 = 6000 gives
            // 7000; at 20 % of top, 9200 % 8000 = 1200 gives 2200.
            this.g_fRPM = (((float) ((int) ((46000.0f * this.g_fSpeed) / this.g_fPowerMaxSpeed))) % 8000) + 1000;
        } else {
            this.g_fRPM = 0.0f;
        }
        this.g_fRPMGauge += (this.g_fRPM - this.g_fRPMGauge) * fTimeDelta * 2.5f;
        this.player.m_WheelAngle = fWheelPosRatio * 36.0f;
        this.player.fAngularDistance += ((float) direction) * this.g_fSpeed * fTimeDelta * this.player.fAngularVelocity;
        this.g_fTravelDistance += this.g_fSpeed * fTimeDelta;
        if (this.curstage.iMissionType == 18 && this.g_fSpeed > 25.0f) {
            this.g_bBombPowerOn = true;
        }
        if (this.curstage.iMissionType == 3 || this.curstage.iMissionType2 == 3 || this.curstage.iMissionType == 20 || this.curstage.iMissionType == 24) {
            this.g_bInParkingLot = bInParkingLot();
        }
        // Rivals start with the countdown end; traffic starts 3 seconds later. Parking, test and
        // signal missions have no moving traffic.
        if (this.g_iRaceType == 5) {
            if (this.g_fTravelTime > 7.0f) {
                updateChampionship(iInput, fTimeDelta);
            }
        } else if (this.curstage.iMissionType != 3 && this.curstage.iMissionType2 != 3 && this.curstage.iMissionType != 23 && this.curstage.iMissionType != 24 && this.g_fTravelTime > 10.0f) {
            updateAIcars(fTimeDelta);
            if (iInput == 4 || iInput == 2) {
                clearBehindCars();
            }
        }
        if (this.curstage.iMissionType == 20) {
            if (!this.g_bInParkingLot || this.g_fSpeed >= 1.0f) {
                this.fTimeBusStopped = 0.0f;
            } else {
                this.fTimeBusStopped += fTimeDelta;
            }
        }
        float heading = this.player.rec.angle;
        if (this.g_bDrift) {
            // Turning is 18 × direction × wheel × speed × dt. While drifting it is scaled by 2 ×
            // grip / slip, clamped to 0.75–1, so a drift steers at 75–100 % of normal. Reverse
            // inverts the steering through direction.
            float gripRatio = this.g_fPowerDrift * fTimeDelta / slip * 2.0f;
            steerScale = gripRatio > 1.0f ? 1.0f : gripRatio;
            if (steerScale < 0.75f) {
                steerScale = 0.75f;
            }
            steer = (((((float) direction) * fWheelPosRatio) * this.g_fSpeed) * fTimeDelta) * 18.0f;
        } else {
            steer = (((float) direction) * fWheelPosRatio) * this.g_fSpeed * fTimeDelta;
            steerScale = 18.0f;
        }
        // With wheel 0.5, speed 20 and step 0.05, steer is 0.5 and the car turns 9 degrees.
        float newHeading = heading + (steer * steerScale);
        while (newHeading < 0.0f) {
            newHeading += 360.0f;
        }
        while (newHeading > 360.0f) {
            newHeading -= 360.0f;
        }
        // m_x and m_y track a reference point. The rectangle is placed m_pitch ahead of it along
        // the new heading.
        this.player.m_x += this.player.v.x * fTimeDelta;
        this.player.m_y += this.player.v.y * fTimeDelta;
        this.player.setPos(this.player.m_x + (geom.AngleMath.cosDeg(newHeading) * this.player.m_pitch), this.player.m_y - (geom.AngleMath.sinDeg(newHeading) * this.player.m_pitch), newHeading);
        // Engine vibration
        if (!this.g_bEngineStarted || (iInput != 4 && iInput != 2)) {
            this.player.fRandomX = 0.0f;
            this.player.fRandomY = 0.0f;
        } else {
            // Shake of −0.0024 to +0.0024 while the engine runs in a racing state.
            this.player.fRandomX = ((float) (this.rand.nextInt(9) - 4)) * 6.0E-4f;
            this.player.fRandomY = ((float) (this.rand.nextInt(9) - 4)) * 6.0E-4f;
        }
        // Must follow the move, so the road index and fRoad match the new position.
        checkMyPosition();
        if (this.g_bDrift) {
            // At speed 20 and step 0.05 this adds 0.65; a goal of 84 takes about 6.5 seconds of
            // drifting.
            this.g_fDriftDistance += (this.g_fSpeed + 32.0f) * 0.25f * fTimeDelta;
            if (!SaveGame.bRenderLow) {
                // Above speed 30 an extra mark halfway back fills the gap between frames. No marks
                // are left when bRenderLow is set.
                if (this.g_fSpeed > 30.0f) {
                    this.driftlist.insertDrift(this.player.m_x - (this.player.v.x * fTimeDelta * 0.5f), this.player.m_y - (this.player.v.y * fTimeDelta * 0.5f), 180.0f - this.player.rec.angle, this.g_fSpeed);
                }
                this.driftlist.insertDrift(this.player.m_x, this.player.m_y, 180.0f - this.player.rec.angle, this.g_fSpeed);
            }
        }
        // Online rival between network updates: position and wheel spin advance from its last
        // velocity and gear.
        if (iInput == 2 && this.g_bOnlineMode) {
            float opponentSpeed = this.opponent.v.length();
            geom.Vector2 opponentPosition = this.opponent.rec.position;
            opponentPosition.x += this.opponent.v.x * fTimeDelta;
            opponentPosition.y += this.opponent.v.y * fTimeDelta;
            this.opponent.fAngularDistance += opponentSpeed * fTimeDelta * this.opponent.fAngularVelocity * (this.opponent.iGear == 1 ? -1 : 1);
        }
        this.anglelist.insertAngle(fTimeDelta, this.player.rec.angle);
        if ((this.curstage.iMissionType == 9 || this.curstage.iMissionType2 == 9) && bCollisionLanes()) {
            this.g_fLanesTouched += this.g_fSpeed * fTimeDelta;
        }
        // Open the finish barricade once the mission goal is reached
        if ((this.curstage.iMissionType == 7 || this.curstage.iMissionType2 == 7) && this.g_fDriftDistance >= this.curstage.iMissionSubInfo) {
            this.barricades[1].bVisible = false;
        }
        if ((this.curstage.iMissionType == 9 || this.curstage.iMissionType2 == 9) && this.g_fLanesTouched >= this.curstage.iMissionSubInfo) {
            this.barricades[1].bVisible = false;
        }
        if ((this.curstage.iMissionType == 13 || this.curstage.iMissionType2 == 13) && this.iCoinsCollected >= this.curstage.iMissionSubInfo) {
            this.barricades[1].bVisible = false;
        }
        if ((this.curstage.iMissionType == 14 || this.curstage.iMissionType2 == 14) && this.iConesCollected >= this.curstage.iMissionSubInfo) {
            this.barricades[1].bVisible = false;
        }
        // Signal cycle of 20 seconds: state 2 for seconds 0–2, state 1 for 3–8, state 0 for 9–19.
        if (this.curstage.iMissionType == 24) {
            int cycleSecond = ((int) this.g_fTravelTime) % 20;
            if (cycleSecond < 3) {
                this.g_iSignalState = 2;
            } else if (cycleSecond < 9) {
                this.g_iSignalState = 1;
            } else {
                this.g_iSignalState = 0;
            }
        }
    }

    /**
     * Taxi pickups and drop-offs. With a passenger aboard, stopping below 0.5 fully inside the
     * passenger's moved spot delivers them and banks the fare. Otherwise the first unserved
     * passenger within one piece is tested for a stop, and on pickup becomes the ride. Returns
     * true when a pickup or drop-off happens.
     */
    boolean updateTaxi() {
        if (this.iCurPassenger >= 0 && this.iCurPassenger < 40) {
            this.g_bInParkingLot = bInParkingLot(this.passengers[this.iCurPassenger].rec);
            if (this.g_bInParkingLot && this.g_fSpeed < 0.5f) {
                // bNearMissed marks the passenger as served, so the pickup search skips them.
                this.passengers[this.iCurPassenger].bNearMissed = true;
                this.iTaxiFare += this.iCurTaxiFare;
                this.iTaxiMeter += this.iCurTaxiMeter;
                this.iPassengers++;
                this.iCurPassenger = -1;
                this.g_bInParkingLot = false;
                return true;
            }
            return false;
        }
        for (int i = 0; i < 40; i++) {
            // Only the first matching passenger in slot order is tested; the method returns after
            // it either way.
            if (this.passengers[i].bVisible && !this.passengers[i].bNearMissed && this.passengers[i].iRoad >= this.player.iRoad - 1 && this.passengers[i].iRoad <= this.player.iRoad + 1) {
                this.g_bInParkingLot = bInParkingLot(this.passengers[i].rec);
                if (this.g_bInParkingLot && this.g_fSpeed < 0.5f) {
                    this.iCurPassenger = i;
                    int destination = iFindPassengerDestination();
                    // Meter 10 and fare 20 per piece plus 300: a 50-piece trip gives 500 and 1300.
                    this.iCurTaxiMeter = (destination - this.passengers[this.iCurPassenger].iRoad) * 10;
                    this.iCurTaxiFare = ((destination - this.passengers[this.iCurPassenger].iRoad) * 20) + 300;
                    // The passenger's rectangle moves to the drop-off point, so the same spot test
                    // later detects arrival.
                    this.passengers[this.iCurPassenger].iRoad = destination;
                    this.passengers[this.iCurPassenger].rec.set(this.roads[this.passengers[this.iCurPassenger].iRoad].x + (geom.AngleMath.cosDeg(this.roads[this.passengers[this.iCurPassenger].iRoad].angle + 90.0f) * 8.0f), this.roads[this.passengers[this.iCurPassenger].iRoad].y - (geom.AngleMath.sinDeg(this.roads[this.passengers[this.iCurPassenger].iRoad].angle + 90.0f) * 8.0f), this.roads[this.passengers[this.iCurPassenger].iRoad].angle);
                    this.g_bInParkingLot = false;
                    // Hides every other passenger before drop-off + 10, so no new pickups appear
                    // on the way.
                    for (int other = 0; other < 40; other++) {
                        if (other != this.iCurPassenger && this.passengers[other].iRoad < this.passengers[this.iCurPassenger].iRoad + 10) {
                            this.passengers[other].bVisible = false;
                        }
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
