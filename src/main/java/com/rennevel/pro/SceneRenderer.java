/*
 * Draws the race world and menu car previews with OpenGL ES 1.x fixed-function calls, using meshes
 * and textures held in GameAssets. render, renderFinish and renderMirror each place a camera from
 * the player's state, store that camera's eye in camX/camY/camZ, and call renderObject.
 * renderObject draws the scene in a fixed order: sky, props and pickups, mission markers,
 * buildings, cars, skid marks and shadows, then overlays. renderAICar and renderSCar draw a single
 * car body with its wheels and lamps. renderGarageCar and renderSelCar draw one car at the origin
 * for menus. The constructor builds every camera from the screen size, and resetCamera
 * reconfigures them when that size changes.
 */
package com.rennevel.pro;

import com.ansangha.framework.impl.GLGraphics;
import com.rennevel.pro.tool.CarSpec;
import com.rennevel.pro.tool.Obstacle;
import com.rennevel.pro.tool.PlayerCarState;
import com.rennevel.pro.tool.TrafficCar;

import app.gfx.AmbientLight;
import app.gfx.Camera;
import app.gfx.Light;
import geom.AngleMath;
import geom.Vector2;

import javax.microedition.khronos.opengles.GL10;

class SceneRenderer
{
	
	
	
	/**
	 * Slot numbers into GameAssets.texEnvis and GameAssets.objEnvis. renderObject writes the raw
	 * numbers rather than these names, so the names show what each slot holds: 3 is the tire mesh
	 * used for every wheel, and 14 is the first sky texture.
	 */
	public static final int ENVI_COIN = 0;
	public static final int ENVI_CONSTRUCTION = 1;
	public static final int ENVI_SHADOW = 2;
	public static final int ENVI_TIRE = 3;
	public static final int ENVI_TIRE_SKID = 4;
	public static final int ENVI_BARRICADE = 5;
	public static final int ENVI_MIST = 6;
	public static final int ENVI_CHECKER = 7;
	public static final int ENVI_STATION = 8;
	public static final int ENVI_SCHOOL = 9;
	public static final int ENVI_ARROW = 10;
	public static final int ENVI_TRAFFICLIGHT = 11;
	public static final int ENVI_LANE = 12;
	public static final int ENVI_FUEL = 13;
	public static final int ENVI_SKY = 14;
	public static final int ENVI_PARKINGYELLOW = 15;
	public static final int ENVI_PARKINGGREEN = 16;
	public static final int ENVI_SIGNAL = 17;
	public static final int ENVI_BRAKE = 18;
	public static final int ENVI_REVERSE = 19;
	/**
	 * ENVI_PARKING and ENVI_TRAFFICLEFT share 20, and ENVI_BLINKER and ENVI_TRAFFICRIGHT share 21.
	 * Texture slot 20 is bound for parking markers and texture 21 for blinkers, while mesh slots
	 * 20 and 21 are the two traffic-light heads. Which name applies depends on whether the slot
	 * indexes texEnvis or objEnvis.
	 */
	public static final int ENVI_PARKING = 20;
	public static final int ENVI_TRAFFICLEFT = 20;
	public static final int ENVI_BLINKER = 21;
	public static final int ENVI_TRAFFICRIGHT = 21;
	public static final int ENVI_ICE = 22;
	public static final int ENVI_CONE = 23;
	public static final int ENVI_CONEARROW = 24;
	public static final int ENVI_SPEEDCAMERA = 25;
	public static final int ENVI_TAXICAB = 26;
	
	/**
	 * These flags are static, so every instance shares them. DEF_SHOWCOLLISIONBOX adds the
	 * per-road collision boxes to renderObject. DEF_SHOWTOPVIEW hides the sky, turns off building
	 * culling, and makes camTP a high, far camera, but camTP only reads it when the constructor or
	 * resetCamera runs.
	 */
	public static boolean DEF_SHOWCOLLISIONBOX = false;
	public static boolean DEF_SHOWTOPVIEW = false;
	/**
	 * The constructor forces this to false before it decides whether to create ambientLight and
	 * directionalLight. Every shading branch calls those lights, so turning the flag on later
	 * needs the lights to exist.
	 */
	public boolean DEF_SHADING = false;

	
	/**
	 * Draws one AI car in world space: body, four wheels, then blinkers. travelTime is used only
	 * for the blink phase; noLamps true stops before the lamps.
	 */
	private void renderAICar(TrafficCar trafficcar, float travelTime, boolean noLamps)
	{
		GL10 gl10 = glGraphics.getGL();
		int carType = trafficcar.iType;
		float carX = trafficcar.rec.position.x;
		float carY = trafficcar.rec.position.y;
		float heading = trafficcar.rec.angle;
		// The paint texture comes from iTex and the mesh from iType, so one car model can be drawn
		// in different liveries.
		GameAssets.texCars[trafficcar.iTex].bind();
		GameAssets.objCars[carType].begin();
		gl10.glPushMatrix();
		gl10.glTranslatef(carX, 0.0F, carY);
		gl10.glRotatef(heading, 0.0F, -1F, 0.0F);
		GameAssets.objCars[carType].draw();
		gl10.glPopMatrix();
		GameAssets.objCars[carType].end();
		// All four wheels share one begin/end of the tire mesh. Each wheel pushes its own matrix,
		// so its corner offset and rotations never carry over to the next wheel.
		GameAssets.texEnvis[3].bind();
		GameAssets.objEnvis[3].begin();
		gl10.glPushMatrix();
		// Read bottom to top, this places the wheel. It scales the tire by fWheelHeight, spins it
		// about -x by fAngularDistance, and steers it by m_WheelAngle. It then shifts it to the
		// corner (+fWheelWidthRatio, -fWheelFront) in car space, turns it by the heading, and sets
		// it at the car position raised by fWheelHeight.
		gl10.glTranslatef(carX, trafficcar.fWheelHeight, carY);
		gl10.glRotatef(heading, 0.0F, -1F, 0.0F);
		gl10.glTranslatef(trafficcar.fWheelWidthRatio, 0.0F, -trafficcar.fWheelFront);
		gl10.glRotatef(trafficcar.m_WheelAngle, 0.0F, -1F, 0.0F);
		gl10.glRotatef(trafficcar.fAngularDistance, -1F, 0.0F, 0.0F);
		gl10.glScalef(trafficcar.fWheelHeight, trafficcar.fWheelHeight, trafficcar.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		// This is the other front wheel, at -fWheelWidthRatio. It also takes m_WheelAngle, so both
		// front wheels steer together.
		gl10.glPushMatrix();
		gl10.glTranslatef(carX, trafficcar.fWheelHeight, carY);
		gl10.glRotatef(heading, 0.0F, -1F, 0.0F);
		gl10.glTranslatef(-trafficcar.fWheelWidthRatio, 0.0F, -trafficcar.fWheelFront);
		gl10.glRotatef(trafficcar.m_WheelAngle, 0.0F, -1F, 0.0F);
		gl10.glRotatef(trafficcar.fAngularDistance, -1F, 0.0F, 0.0F);
		gl10.glScalef(trafficcar.fWheelHeight, trafficcar.fWheelHeight, trafficcar.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		// The rear wheels sit at +fWheelBack and leave out the steering rotation, so they only
		// spin.
		gl10.glPushMatrix();
		gl10.glTranslatef(carX, trafficcar.fWheelHeight, carY);
		gl10.glRotatef(heading, 0.0F, -1F, 0.0F);
		gl10.glTranslatef(trafficcar.fWheelWidthRatio, 0.0F, trafficcar.fWheelBack);
		gl10.glRotatef(trafficcar.fAngularDistance, -1F, 0.0F, 0.0F);
		gl10.glScalef(trafficcar.fWheelHeight, trafficcar.fWheelHeight, trafficcar.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		gl10.glPushMatrix();
		gl10.glTranslatef(carX, trafficcar.fWheelHeight, carY);
		gl10.glRotatef(heading, 0.0F, -1F, 0.0F);
		gl10.glTranslatef(-trafficcar.fWheelWidthRatio, 0.0F, trafficcar.fWheelBack);
		gl10.glRotatef(trafficcar.fAngularDistance, -1F, 0.0F, 0.0F);
		gl10.glScalef(trafficcar.fWheelHeight, trafficcar.fWheelHeight, trafficcar.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		GameAssets.objEnvis[3].end();
		// Mirror passes pass true here, so reflections show body and wheels but no blinkers.
		if(noLamps)
		{
			return;
		}
		// iBlink picks the sides. A value of 1 draws only the unmirrored lamp, 2 draws only the
		// mirrored one, and 3 or more draws both. Zero or negative values draw none.
		if(trafficcar.iBlink > 0)
		{
			// The lamps are lit for the first half of each 1/1.5 ≈ 0.67 s cycle. At travelTime 0.9
			// the phase is 1.35, which is below 1.5, so they are lit. At 1.0 the phase is 1.5,
			// which is not below 1.5, so they are dark.
			float blinkPhase = travelTime * 1.5F;
			if(blinkPhase < (float)((int)blinkPhase) + 0.5F)
			{
				GameAssets.texEnvis[21].bind();
				GameAssets.objBrakes[trafficcar.iType].begin();
				if(trafficcar.iBlink != 2)
				{
					gl10.glPushMatrix();
					gl10.glTranslatef(carX, 0.0F, carY);
					gl10.glRotatef(heading, 0.0F, -1F, 0.0F);
					GameAssets.objBrakes[trafficcar.iType].draw();
					gl10.glPopMatrix();
				}
				if(trafficcar.iBlink > 1)
				{
					// The -1 x scale mirrors the lamp mesh onto the other side and reverses its
					// triangle winding. Front faces are set to clockwise for this draw so culling
					// keeps the right faces, then reset to CCW.
					gl10.glFrontFace(GL10.GL_CW);
					gl10.glPushMatrix();
					gl10.glTranslatef(carX, 0.0F, carY);
					gl10.glRotatef(heading, 0.0F, -1F, 0.0F);
					gl10.glScalef(-1F, 1.0F, 1.0F);
					GameAssets.objBrakes[trafficcar.iType].draw();
					gl10.glPopMatrix();
					gl10.glFrontFace(GL10.GL_CCW);
				}
				GameAssets.objBrakes[trafficcar.iType].end();
			}
		}
	}

	private void renderObject(RaceSimulation racesimulation)
	{
		// This is the normal pass, with lamps, shadows, optional lighting and the player car.
		renderObject(racesimulation, false, false);
	}

	/**
	 * mirrorPass marks a mirror pass (no lamps, no shadows, no lighting), and skipPlayer leaves
	 * out the player car. camX, camY and camZ must already hold the eye position.
	 */
	private void renderObject(RaceSimulation racesimulation, boolean mirrorPass, boolean skipPlayer)
	{
		GL10 gl10 = glGraphics.getGL();
		// Blending stays off for the opaque sky, pickups and parking markers. It is turned back on
		// before the ice patches and stays on for everything drawn after them.
		gl10.glDisable(GL10.GL_BLEND);
		// The sky is skipped in top view and for theme 4.
		if(!DEF_SHOWTOPVIEW && racesimulation.g_iTheme != 4)
		{
			// Sky textures start at slot 14 and are offset by g_iSky, so g_iSky 2 binds slot 16.
			GameAssets.texEnvis[14 + racesimulation.g_iSky].bind();
			GameAssets.objEnvis[14].begin();
			gl10.glPushMatrix();
			// The sky dome is centred on the camera's x and z at ground height, so the viewer
			// never reaches its edge. The caller must set camX and camZ before this call.
			gl10.glTranslatef(camX, 0.0F, camZ);
			GameAssets.objEnvis[14].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[14].end();
		}
		// The checker only appears near the end of the stage. With iRoadLength 300 it shows once
		// player.iRoad is 251 or more, and only while it is visible.
		if(racesimulation.checker.bVisible && racesimulation.player.iRoad > racesimulation.curstage.iRoadLength - 50)
		{
			GameAssets.texEnvis[7].bind();
			GameAssets.objEnvis[7].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.checker.rec.position.x, 0.0F, racesimulation.checker.rec.position.y);
			gl10.glRotatef(racesimulation.checker.rec.angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[7].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[7].end();
		}
		GameAssets.texEnvis[5].bind();
		GameAssets.objEnvis[5].begin();
		// Barricades are drawn from 20 road pieces behind to 30 ahead of the player. This loop
		// uses continue rather than break, so the list's order does not matter.
		for(Obstacle barricade : racesimulation.barricades)
		{
			if(!barricade.bVisible || barricade.iRoad > racesimulation.player.iRoad + 30 || barricade.iRoad < racesimulation.player.iRoad - 20)
			{
				continue;
			}
			// Race type 4 further trims barricades ahead of the player to 20 road pieces.
			if(racesimulation.g_iRaceType == 4)
			{
				if(barricade.iRoad > racesimulation.player.iRoad + 20)
				{
					continue;
				}
			}
			// A barricade wider than 7 is drawn as five pieces 4 units apart, at offsets -8, -4,
			// 0, 4 and 8 along its own x axis. A narrower one gets three pieces, at -4, 0 and 4.
			if(barricade.rec.width > 7F)
			{
				for(int piece = 0; piece < 5; piece++)
				{
					gl10.glPushMatrix();
					gl10.glTranslatef(barricade.rec.position.x, 0.0F, barricade.rec.position.y);
					gl10.glRotatef(barricade.rec.angle, 0.0F, -1F, 0.0F);
					gl10.glTranslatef(4 * (piece - 2), 0.0F, 0.0F);
					GameAssets.objEnvis[5].draw();
					gl10.glPopMatrix();
				}

			}
			else
			{
				for(int piece = 0; piece < 3; piece++)
				{
					gl10.glPushMatrix();
					gl10.glTranslatef(barricade.rec.position.x, 0.0F, barricade.rec.position.y);
					gl10.glRotatef(barricade.rec.angle, 0.0F, -1F, 0.0F);
					gl10.glTranslatef(4 * (piece - 1), 0.0F, 0.0F);
					GameAssets.objEnvis[5].draw();
					gl10.glPopMatrix();
				}

			}
		}

		GameAssets.objEnvis[5].end();
		GameAssets.texEnvis[0].bind();
		GameAssets.objEnvis[0].begin();
		// Coins use the same -20..+30 window but break at the first visible coin beyond it. That
		// relies on the coins array being ordered by iRoad, because a farther coin later in the
		// array would otherwise be skipped. Hidden coins are passed over before the check.
		for(int k = 0; k < RaceSimulation.DEF_MAX_COINS; k++)
		{
			if(!racesimulation.coins[k].bVisible)
			{
				continue;
			}
			if(racesimulation.coins[k].iRoad > racesimulation.player.iRoad + 30)
			{
				break;
			}
			if(racesimulation.coins[k].iRoad < racesimulation.player.iRoad - 20)
			{
				continue;
			}
			// Race types 4 and 5 narrow the coin window to 15 road pieces on either side.
			if(racesimulation.g_iRaceType == 4 || racesimulation.g_iRaceType == 5)
			{
				if(racesimulation.coins[k].iRoad > racesimulation.player.iRoad + 15)
				{
					break;
				}
				if(racesimulation.coins[k].iRoad < racesimulation.player.iRoad - 15)
				{
					continue;
				}
			}
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.coins[k].rec.position.x, 0.2F, racesimulation.coins[k].rec.position.y);
			// Coins spin at 1000 degrees per second, and each index is offset by 100 degrees so
			// neighbouring coins are not in step. At travelTime 0.1, coin 2 is at 100 + 200 = 300
			// degrees.
			gl10.glRotatef(racesimulation.g_fTravelTime * 1000F + k * 100, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[0].draw();
			gl10.glPopMatrix();
		}

		GameAssets.objEnvis[0].end();
		// Each mission prop is drawn when either of the stage's two mission slots, iMissionType or
		// iMissionType2, has the matching number. Here that number is 9, for lane meshes.
		if(racesimulation.curstage.iMissionType == 9 || racesimulation.curstage.iMissionType2 == 9)
		{
			GameAssets.texEnvis[12].bind();
			GameAssets.objEnvis[12].begin();
			for(int l = 0; l < RaceSimulation.DEF_MAX_LANES; l++)
			{
				if(!racesimulation.lanes[l].bVisible)
				{
					continue;
				}
				if(racesimulation.lanes[l].iRoad > racesimulation.player.iRoad + 30)
				{
					break;
				}
				if(racesimulation.lanes[l].iRoad < racesimulation.player.iRoad - 20)
				{
					continue;
				}
				gl10.glPushMatrix();
				// Lane meshes sit at y -0.28, below the ground plane used by the other props.
				gl10.glTranslatef(racesimulation.lanes[l].rec.position.x, -0.28F, racesimulation.lanes[l].rec.position.y);
				gl10.glRotatef(racesimulation.lanes[l].rec.angle, 0.0F, -1F, 0.0F);
				GameAssets.objEnvis[12].draw();
				gl10.glPopMatrix();
			}

			GameAssets.objEnvis[12].end();
		}
		if(racesimulation.curstage.iMissionType == 2 || racesimulation.curstage.iMissionType2 == 2)
		{
			GameAssets.texEnvis[1].bind();
			GameAssets.objEnvis[1].begin();
			// Construction sites use the ordered-array break rule and the -20..+30 window, like
			// the coins.
			for(int i1 = 0; i1 < RaceSimulation.DEF_MAX_SITES; i1++)
			{
				if(!racesimulation.constructionSites[i1].bVisible)
				{
					continue;
				}
				if(racesimulation.constructionSites[i1].iRoad > racesimulation.player.iRoad + 30)
				{
					break;
				}
				if(racesimulation.constructionSites[i1].iRoad < racesimulation.player.iRoad - 20)
				{
					continue;
				}
				gl10.glPushMatrix();
				gl10.glTranslatef(racesimulation.constructionSites[i1].rec.position.x, 0.0F, racesimulation.constructionSites[i1].rec.position.y);
				gl10.glRotatef(racesimulation.constructionSites[i1].rec.angle, 0.0F, -1F, 0.0F);
				GameAssets.objEnvis[1].draw();
				gl10.glPopMatrix();
			}

			GameAssets.objEnvis[1].end();
		}
		if(racesimulation.curstage.iMissionType == 8 || racesimulation.curstage.iMissionType2 == 8)
		{
			GameAssets.texEnvis[13].bind();
			GameAssets.objEnvis[13].begin();
			// Fuel pickups use a tighter -15..+20 window. They spin at 50 degrees per second,
			// offset 100 degrees per index.
			for(int j1 = 0; j1 < RaceSimulation.DEF_MAX_FUELS; j1++)
			{
				if(!racesimulation.fuels[j1].bVisible)
				{
					continue;
				}
				if(racesimulation.fuels[j1].iRoad > racesimulation.player.iRoad + 20)
				{
					break;
				}
				if(racesimulation.fuels[j1].iRoad < racesimulation.player.iRoad - 15)
				{
					continue;
				}
				gl10.glPushMatrix();
				gl10.glTranslatef(racesimulation.fuels[j1].rec.position.x, 0.1F, racesimulation.fuels[j1].rec.position.y);
				gl10.glRotatef(racesimulation.g_fTravelTime * 50F + j1 * 100, 0.0F, -1F, 0.0F);
				GameAssets.objEnvis[13].draw();
				gl10.glPopMatrix();
			}

			GameAssets.objEnvis[13].end();
		}
		if(racesimulation.curstage.iMissionType == 14 || racesimulation.curstage.iMissionType2 == 14)
		{
			GameAssets.texEnvis[23].bind();
			GameAssets.objEnvis[23].begin();
			// Cones are placed at their position only. They have no rotation, unlike most props
			// here.
			for(int k1 = 0; k1 < RaceSimulation.DEF_MAX_CONES; k1++)
			{
				if(!racesimulation.cones[k1].bVisible)
				{
					continue;
				}
				if(racesimulation.cones[k1].iRoad > racesimulation.player.iRoad + 30)
				{
					break;
				}
				if(racesimulation.cones[k1].iRoad < racesimulation.player.iRoad - 20)
				{
					continue;
				}
				gl10.glPushMatrix();
				gl10.glTranslatef(racesimulation.cones[k1].rec.position.x, 0.0F, racesimulation.cones[k1].rec.position.y);
				GameAssets.objEnvis[23].draw();
				gl10.glPopMatrix();
			}

			GameAssets.objEnvis[23].end();
		}
		if(racesimulation.lot.bVisible)
		{
			GameAssets.texEnvis[20].bind();
			// Mesh 15 is drawn while the player is outside the lot and mesh 16 once
			// g_bInParkingLot is set. Both use texture 20.
			int lotMesh = !racesimulation.g_bInParkingLot ? 15 : 16;
			GameAssets.objEnvis[lotMesh].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.lot.rec.position.x, 0.04F, racesimulation.lot.rec.position.y);
			gl10.glRotatef(racesimulation.lot.rec.angle, 0.0F, -1F, 0.0F);
			// The unit marker is stretched to the lot's width and 0.4 × its length, so a lot 5
			// wide and 10 long gives a 5 × 4 marker.
			gl10.glScalef(racesimulation.lot.rec.width, 1.0F, racesimulation.lot.rec.length * 0.4F);
			GameAssets.objEnvis[lotMesh].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[lotMesh].end();
			// The floating arrow only shows until the player is in the lot.
			if(!racesimulation.g_bInParkingLot)
			{
				GameAssets.texEnvis[10].bind();
				GameAssets.objEnvis[10].begin();
				gl10.glPushMatrix();
				// The arrow falls from y 3 to 1.5 over each second and then jumps back up. At
				// travelTime 2.4 the fractional part is 0.4, which gives 3 − 0.6 = 2.4.
				gl10.glTranslatef(racesimulation.lot.rec.position.x, 3F - (racesimulation.g_fTravelTime - (float)((int)racesimulation.g_fTravelTime)) * 1.5F, racesimulation.lot.rec.position.y);
				gl10.glRotatef(racesimulation.lot.rec.angle, 0.0F, -1F, 0.0F);
				gl10.glScalef(2.0F, 2.0F, 2.0F);
				GameAssets.objEnvis[10].draw();
				gl10.glPopMatrix();
				GameAssets.objEnvis[10].end();
			}
		}
		gl10.glEnable(GL10.GL_BLEND);
		if(racesimulation.curstage.iMissionType == 12 || racesimulation.curstage.iMissionType2 == 12)
		{
			GameAssets.texEnvis[22].bind();
			GameAssets.objEnvis[22].begin();
			// Ice patches use the widest window, 30 behind to 50 ahead, and sit at y -0.27.
			for(int l2 = 0; l2 < RaceSimulation.DEF_MAX_ICES; l2++)
			{
				if(!racesimulation.ices[l2].bVisible)
				{
					continue;
				}
				if(racesimulation.ices[l2].iRoad > racesimulation.player.iRoad + 50)
				{
					break;
				}
				if(racesimulation.ices[l2].iRoad < racesimulation.player.iRoad - 30)
				{
					continue;
				}
				gl10.glPushMatrix();
				gl10.glTranslatef(racesimulation.ices[l2].rec.position.x, -0.27F, racesimulation.ices[l2].rec.position.y);
				GameAssets.objEnvis[22].draw();
				gl10.glPopMatrix();
			}

			GameAssets.objEnvis[22].end();
		}
		// Texture 11 stays bound for every traffic-light pole and head drawn below, including the
		// mission 24 and 22 lights.
		GameAssets.texEnvis[11].bind();
		for(int i2 = 0; i2 < RaceSimulation.DEF_MAX_ROADS; i2++)
		{
			if(!racesimulation.roads[i2].bVisible)
			{
				continue;
			}
			// Here the array index is the road number, so it is compared with player.iRoad
			// directly. The break after +20 holds because indices rise.
			if(i2 < racesimulation.player.iRoad - 20)
			{
				continue;
			}
			if(i2 > racesimulation.player.iRoad + 20)
			{
				break;
			}
			// Only roads of type 7 or 8 carry a traffic light.
			if(racesimulation.roads[i2].iType != 7 && racesimulation.roads[i2].iType != 8)
			{
				continue;
			}
			GameAssets.objEnvis[11].begin();
			gl10.glPushMatrix();
			// The light is placed at the road piece two entries before the typed one, so a type 7
			// or 8 road needs an index of at least 2.
			gl10.glTranslatef(racesimulation.roads[i2 - 2].x, 0.0F, racesimulation.roads[i2 - 2].y);
			gl10.glRotatef(racesimulation.roads[i2 - 2].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[11].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[11].end();
			// Type 7 gets head mesh 20 (ENVI_TRAFFICLEFT), and type 8 gets head mesh 21
			// (ENVI_TRAFFICRIGHT).
			if(racesimulation.roads[i2].iType == 7)
			{
				GameAssets.objEnvis[20].begin();
				gl10.glPushMatrix();
				gl10.glTranslatef(racesimulation.roads[i2 - 2].x, 0.0F, racesimulation.roads[i2 - 2].y);
				gl10.glRotatef(racesimulation.roads[i2 - 2].angle, 0.0F, -1F, 0.0F);
				GameAssets.objEnvis[20].draw();
				gl10.glPopMatrix();
				GameAssets.objEnvis[20].end();
			} 
			else
			{
				GameAssets.objEnvis[21].begin();
				gl10.glPushMatrix();
				gl10.glTranslatef(racesimulation.roads[i2 - 2].x, 0.0F, racesimulation.roads[i2 - 2].y);
				gl10.glRotatef(racesimulation.roads[i2 - 2].angle, 0.0F, -1F, 0.0F);
				GameAssets.objEnvis[21].draw();
				gl10.glPopMatrix();
				GameAssets.objEnvis[21].end();
			}
		}

		// Mission 24 puts fixed lights at road pieces 60 and 80 with no distance check, so the
		// roads array must reach index 80. The head mesh is 17 + g_iSignalState, so state 1 draws
		// mesh 18.
		if(racesimulation.curstage.iMissionType == 24)
		{
			GameAssets.objEnvis[11].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[60].x, 0.0F, racesimulation.roads[60].y);
			gl10.glRotatef(racesimulation.roads[60].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[11].draw();
			gl10.glPopMatrix();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[80].x, 0.0F, racesimulation.roads[80].y);
			gl10.glRotatef(racesimulation.roads[80].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[11].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[11].end();
			GameAssets.objEnvis[17 + racesimulation.g_iSignalState].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[60].x, 0.0F, racesimulation.roads[60].y);
			gl10.glRotatef(racesimulation.roads[60].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[17 + racesimulation.g_iSignalState].draw();
			gl10.glPopMatrix();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[80].x, 0.0F, racesimulation.roads[80].y);
			gl10.glRotatef(racesimulation.roads[80].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[17 + racesimulation.g_iSignalState].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[17 + racesimulation.g_iSignalState].end();
		}
		// Mission 22 puts lights at road pieces 29 and 38, which always use head mesh 17.
		if(racesimulation.curstage.iMissionType == 22)
		{
			GameAssets.objEnvis[11].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[29].x, 0.0F, racesimulation.roads[29].y);
			gl10.glRotatef(racesimulation.roads[29].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[11].draw();
			gl10.glPopMatrix();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[38].x, 0.0F, racesimulation.roads[38].y);
			gl10.glRotatef(racesimulation.roads[38].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[11].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[11].end();
			GameAssets.objEnvis[17].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[29].x, 0.0F, racesimulation.roads[29].y);
			gl10.glRotatef(racesimulation.roads[29].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[17].draw();
			gl10.glPopMatrix();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[38].x, 0.0F, racesimulation.roads[38].y);
			gl10.glRotatef(racesimulation.roads[38].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[17].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[17].end();
		}
		// One building texture per theme is shared by every building mesh.
		GameAssets.texBuildings[racesimulation.g_iTheme].bind();
		int obj = racesimulation.g_iRoadObjMin;
		// The outer loop walks mesh numbers from g_iRoadObjMin to g_iRoadObjMax inclusive, with
		// one begin/end per mesh. It then scans all roads for that mesh. If min is above max, no
		// buildings are drawn.
		do
		{
			if(obj > racesimulation.g_iRoadObjMax)
			{
				break;
			}
			GameAssets.objBuildings[obj].begin();
			for(RoadPiece road : racesimulation.roads)
			{
				if(!road.bVisible)
				{
					continue;
				}
				if(road.iObj != obj)
				{
					continue;
				}
				if(!DEF_SHOWTOPVIEW)
				{
					// The window is 45 road pieces behind to 60 ahead. The break assumes roads are
					// ordered by id. Top view skips all these limits and draws every visible
					// road's building.
					if(road.id < racesimulation.player.iRoad - 45)
					{
						continue;
					}
					if(road.id > racesimulation.player.iRoad + 60)
					{
						break;
					}
					// Themes 0 and 1 in race types 4 and 5 narrow the window to ±40 and also cull
					// buildings close to the player.
					if(racesimulation.g_iTheme < 2 && (racesimulation.g_iRaceType == 4 || racesimulation.g_iRaceType == 5))
					{
						if(road.id < racesimulation.player.iRoad - 40)
						{
							continue;
						}
						if(road.id > racesimulation.player.iRoad + 40)
						{
							break;
						}
						// skip buildings inside a box around the player that grows with the road distance
						if(road.id < racesimulation.player.iRoad - 5 || road.id > racesimulation.player.iRoad + 5)
						{
							// The half-size grows by 8 per road piece of distance, minus 10. A
							// building 10 pieces away is skipped if both x and y lie within 70 of
							// the player. One 6 pieces away uses 38. Pieces within 5 of the player
							// are never culled this way.
							int halfSize = road.id - racesimulation.player.iRoad;
							if(halfSize < 0)
							{
								halfSize = -halfSize;
							}
							halfSize = halfSize * 8 - 10;
							if(road.x > racesimulation.player.rec.position.x - (float)halfSize && road.x < racesimulation.player.rec.position.x + (float)halfSize && road.y > racesimulation.player.rec.position.y - (float)halfSize && road.y < racesimulation.player.rec.position.y + (float)halfSize)
							{
								continue;
							}
						}
					}
				}
				gl10.glPushMatrix();
				gl10.glTranslatef(road.x, 0.0F, road.y);
				gl10.glRotatef(road.angle, 0.0F, -1F, 0.0F);
				GameAssets.objBuildings[obj].draw();
				gl10.glPopMatrix();
			}

			GameAssets.objBuildings[obj].end();
			obj++;
		} while(true);
		if(DEF_SHOWCOLLISIONBOX)
		{
			GameAssets.texEnvis[10].bind();
			GameAssets.objBox.begin();
			for(RoadPiece road : racesimulation.roads)
			{
				if(!road.bVisible)
				{
					continue;
				}
				if(road.id < racesimulation.player.iRoad - 45)
				{
					continue;
				}
				if(road.id > racesimulation.player.iRoad + 60)
				{
					break;
				}
				gl10.glPushMatrix();
				gl10.glTranslatef(road.recL.position.x, 0.0F, road.recL.position.y);
				gl10.glRotatef(road.recL.angle, 0.0F, -1F, 0.0F);
				// Each road's left and right rectangles are drawn as boxes at 0.99 of their width.
				gl10.glScalef(road.recL.width * 0.99F, 1.0F, road.recL.length);
				GameAssets.objBox.draw();
				gl10.glPopMatrix();
				gl10.glPushMatrix();
				gl10.glTranslatef(road.recR.position.x, 0.0F, road.recR.position.y);
				gl10.glRotatef(road.recR.angle, 0.0F, -1F, 0.0F);
				gl10.glScalef(road.recR.width * 0.99F, 1.0F, road.recR.length);
				GameAssets.objBox.draw();
				gl10.glPopMatrix();
			}

			GameAssets.objBox.end();
		}
		// Race type 4 draws passengers and their pickup markers.
		if(racesimulation.g_iRaceType == 4)
		{
			// While a passenger is being carried, meaning iCurPassenger is in range, only that
			// passenger's target is drawn, and only when its road is within 15 pieces of the
			// player.
			if(racesimulation.iCurPassenger >= 0 && racesimulation.iCurPassenger < RaceSimulation.DEF_MAX_PASSENGERS)
			{
				if(racesimulation.passengers[racesimulation.iCurPassenger].iRoad > racesimulation.player.iRoad - 15 && racesimulation.passengers[racesimulation.iCurPassenger].iRoad < racesimulation.player.iRoad + 15)
				{
					int lotMesh = !racesimulation.g_bInParkingLot ? 15 : 16;
					GameAssets.texEnvis[20].bind();
					GameAssets.objEnvis[lotMesh].begin();
					gl10.glPushMatrix();
					gl10.glTranslatef(racesimulation.passengers[racesimulation.iCurPassenger].rec.position.x, 0.04F, racesimulation.passengers[racesimulation.iCurPassenger].rec.position.y);
					gl10.glRotatef(racesimulation.passengers[racesimulation.iCurPassenger].rec.angle, 0.0F, -1F, 0.0F);
					gl10.glScalef(racesimulation.passengers[racesimulation.iCurPassenger].rec.width, 1.0F, racesimulation.passengers[racesimulation.iCurPassenger].rec.length * 0.4F);
					GameAssets.objEnvis[lotMesh].draw();
					gl10.glPopMatrix();
					GameAssets.objEnvis[lotMesh].end();
					if(!racesimulation.g_bInParkingLot)
					{
						GameAssets.texEnvis[10].bind();
						GameAssets.objEnvis[10].begin();
						gl10.glPushMatrix();
						gl10.glTranslatef(racesimulation.passengers[racesimulation.iCurPassenger].rec.position.x, 3F - (racesimulation.g_fTravelTime - (float)((int)racesimulation.g_fTravelTime)) * 1.5F, racesimulation.passengers[racesimulation.iCurPassenger].rec.position.y);
						gl10.glRotatef(racesimulation.passengers[racesimulation.iCurPassenger].rec.angle, 0.0F, -1F, 0.0F);
						gl10.glScalef(2.0F, 2.0F, 2.0F);
						GameAssets.objEnvis[10].draw();
						gl10.glPopMatrix();
						GameAssets.objEnvis[10].end();
					}
					GameAssets.texEnvis[8].bind();
					GameAssets.objEnvis[8].begin();
					gl10.glPushMatrix();
					// The station mesh is placed at the road piece named by the passenger's iRoad,
					// so iRoad must be a valid roads index.
					gl10.glTranslatef(racesimulation.roads[racesimulation.passengers[racesimulation.iCurPassenger].iRoad].x, 0.0F, racesimulation.roads[racesimulation.passengers[racesimulation.iCurPassenger].iRoad].y);
					gl10.glRotatef(racesimulation.roads[racesimulation.passengers[racesimulation.iCurPassenger].iRoad].angle, 0.0F, -1F, 0.0F);
					GameAssets.objEnvis[8].draw();
					gl10.glPopMatrix();
					GameAssets.objEnvis[8].end();
				}
			} 
			else
			{
				// With no passenger being carried, every visible passenger within 15 road pieces
				// either way is drawn.
				for(int j3 = 0; j3 < RaceSimulation.DEF_MAX_PASSENGERS; j3++)
				{
					if(!racesimulation.passengers[j3].bVisible)
					{
						continue;
					}
					if(racesimulation.passengers[j3].iRoad < racesimulation.player.iRoad - 15)
					{
						continue;
					}
					if(racesimulation.passengers[j3].iRoad > racesimulation.player.iRoad + 15)
					{
						continue;
					}
					// A near-missed passenger holds pose 1. Otherwise the pose flips between 0 and
					// 1 each whole second: travelTime 3.7 gives 3 % 2 = 1.
					int pose;
					if(racesimulation.passengers[j3].bNearMissed)
					{
						pose = 1;
					} else
					{
						pose = (int)racesimulation.g_fTravelTime % 2;
					}
					// Passenger textures cycle through slots 0 to 2 by index. Slot 3 is used for
					// the third figure mesh drawn beside waiting passengers.
					GameAssets.texPassengers[j3 % 3].bind();
					GameAssets.objPassengers[pose].begin();
					gl10.glPushMatrix();
					gl10.glTranslatef(racesimulation.roads[racesimulation.passengers[j3].iRoad].x, 0.0F, racesimulation.roads[racesimulation.passengers[j3].iRoad].y);
					gl10.glRotatef(racesimulation.roads[racesimulation.passengers[j3].iRoad].angle, 0.0F, -1F, 0.0F);
					// Figures stand 11 units along the road piece's local x axis and are turned 30
					// degrees.
					gl10.glTranslatef(11F, 0.0F, 0.0F);
					gl10.glRotatef(30F, 0.0F, -1F, 0.0F);
					GameAssets.objPassengers[pose].draw();
					gl10.glPopMatrix();
					GameAssets.objPassengers[pose].end();
					// A near-missed passenger gets the station mesh. A waiting one gets the extra
					// figure and a parking marker sized from its own rectangle.
					if(racesimulation.passengers[j3].bNearMissed)
					{
						GameAssets.texEnvis[8].bind();
						GameAssets.objEnvis[8].begin();
						gl10.glPushMatrix();
						gl10.glTranslatef(racesimulation.roads[racesimulation.passengers[j3].iRoad].x, 0.0F, racesimulation.roads[racesimulation.passengers[j3].iRoad].y);
						gl10.glRotatef(racesimulation.roads[racesimulation.passengers[j3].iRoad].angle, 0.0F, -1F, 0.0F);
						GameAssets.objEnvis[8].draw();
						gl10.glPopMatrix();
						GameAssets.objEnvis[8].end();
					} else
					{
						GameAssets.texPassengers[3].bind();
						GameAssets.objPassengers[2].begin();
						gl10.glPushMatrix();
						gl10.glTranslatef(racesimulation.roads[racesimulation.passengers[j3].iRoad].x, 0.0F, racesimulation.roads[racesimulation.passengers[j3].iRoad].y);
						gl10.glRotatef(racesimulation.roads[racesimulation.passengers[j3].iRoad].angle, 0.0F, -1F, 0.0F);
						gl10.glTranslatef(11F, 0.0F, 0.0F);
						gl10.glRotatef(30F, 0.0F, -1F, 0.0F);
						GameAssets.objPassengers[2].draw();
						gl10.glPopMatrix();
						GameAssets.objPassengers[2].end();
						GameAssets.texEnvis[20].bind();
						int lotMesh = !racesimulation.g_bInParkingLot ? 15 : 16;
						GameAssets.objEnvis[lotMesh].begin();
						gl10.glPushMatrix();
						gl10.glTranslatef(racesimulation.passengers[j3].rec.position.x, 0.04F, racesimulation.passengers[j3].rec.position.y);
						gl10.glRotatef(racesimulation.passengers[j3].rec.angle, 0.0F, -1F, 0.0F);
						gl10.glScalef(racesimulation.passengers[j3].rec.width, 1.0F, racesimulation.passengers[j3].rec.length * 0.4F);
						GameAssets.objEnvis[lotMesh].draw();
						gl10.glPopMatrix();
						GameAssets.objEnvis[lotMesh].end();
					}
				}

			}
		}
		// Mission 22 also draws mesh 9 at road pieces 31, 34 and 37.
		if(racesimulation.curstage.iMissionType == 22)
		{
			GameAssets.texEnvis[9].bind();
			GameAssets.objEnvis[9].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[31].x, 0.0F, racesimulation.roads[31].y);
			gl10.glRotatef(racesimulation.roads[31].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[9].draw();
			gl10.glPopMatrix();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[34].x, 0.0F, racesimulation.roads[34].y);
			gl10.glRotatef(racesimulation.roads[34].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[9].draw();
			gl10.glPopMatrix();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[37].x, 0.0F, racesimulation.roads[37].y);
			gl10.glRotatef(racesimulation.roads[37].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[9].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[9].end();
		}
		if(racesimulation.curstage.iMissionType == 17 || racesimulation.curstage.iMissionType2 == 17)
		{
			GameAssets.texEnvis[25].bind();
			GameAssets.objEnvis[25].begin();
			gl10.glPushMatrix();
			// The speed camera sits at road piece iSpeedCameraRoadID, which must index roads.
			gl10.glTranslatef(racesimulation.roads[racesimulation.iSpeedCameraRoadID].x, 0.0F, racesimulation.roads[racesimulation.iSpeedCameraRoadID].y);
			gl10.glRotatef(racesimulation.roads[racesimulation.iSpeedCameraRoadID].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[25].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[25].end();
		}
		// Mission 20 puts the station mesh at road pieces 36 and 72.
		if(racesimulation.curstage.iMissionType == 20)
		{
			GameAssets.texEnvis[8].bind();
			GameAssets.objEnvis[8].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[36].x, 0.0F, racesimulation.roads[36].y);
			gl10.glRotatef(racesimulation.roads[36].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[8].draw();
			gl10.glPopMatrix();
			gl10.glPushMatrix();
			gl10.glTranslatef(racesimulation.roads[72].x, 0.0F, racesimulation.roads[72].y);
			gl10.glRotatef(racesimulation.roads[72].angle, 0.0F, -1F, 0.0F);
			GameAssets.objEnvis[8].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[8].end();
		}
		// Lighting only covers the cars: it is enabled here and disabled again after the opponent.
		// It is skipped in mirror passes and in low-render mode.
		if(DEF_SHADING && !mirrorPass && !SaveGame.bRenderLow)
		{
			gl10.glEnable(GL10.GL_LIGHTING);
			gl10.glEnable(GL10.GL_COLOR_MATERIAL);
			ambientLight.apply(gl10);
			directionalLight.enable(gl10, GL10.GL_LIGHT0);
		}
		// AI cars use the -20..+30 road window and break on the ordered list. They also drop any
		// car more than 700 units from player.m_x/m_y on either axis.
		for(TrafficCar trafficcar : racesimulation.aicars)
		{
			if(!trafficcar.bVisible)
			{
				continue;
			}
			if(trafficcar.iRoad < racesimulation.player.iRoad - 20)
			{
				continue;
			}
			if(trafficcar.iRoad > racesimulation.player.iRoad + 30)
			{
				break;
			}
			if(trafficcar.rec.position.x < racesimulation.player.m_x - 700F || trafficcar.rec.position.x > racesimulation.player.m_x + 700F)
			{
				continue;
			}
			if(trafficcar.rec.position.y < racesimulation.player.m_y - 700F || trafficcar.rec.position.y > racesimulation.player.m_y + 700F)
			{
				continue;
			}
			// Passing mirrorPass through means mirror passes draw AI cars without their lamps.
			renderAICar(trafficcar, racesimulation.g_fTravelTime, mirrorPass);
		}

		// skipPlayer omits the player car. render() sets it for the floor camera and renderMirror for
		// the rear view.
		if(!skipPlayer)
		{
			// The roof sign is drawn on the player car only in race type 4.
			renderSCar(racesimulation.player, racesimulation.g_fTravelTime, mirrorPass, racesimulation.g_iRaceType == 4);
		}
		// Low-render mode skips both skid marks and shadows.
		if(!SaveGame.bRenderLow)
		{
			GameAssets.texEnvis[4].bind();
			GameAssets.objEnvis[4].begin();
			for(int k3 = 0; k3 < 100; k3++)
			{
				// The skid list has 100 fixed slots, and an fX below -90000 marks an empty slot.
				if(racesimulation.driftlist.driftinfos[k3].fX < -90000F)
				{
					continue;
				}
				gl10.glPushMatrix();
				gl10.glTranslatef(racesimulation.driftlist.driftinfos[k3].fX, 0.08F, racesimulation.driftlist.driftinfos[k3].fY);
				gl10.glRotatef(racesimulation.driftlist.driftinfos[k3].fAngle, 0.0F, 1.0F, 0.0F);
				// A skid mark is 1.52 × the player's width wide, and 0.3 + 0.04 × fV long. With fV
				// 10 that is 0.7.
				gl10.glScalef(racesimulation.player.rec.width * 1.52F, 1.0F, 0.3F + racesimulation.driftlist.driftinfos[k3].fV * 0.04F);
				GameAssets.objEnvis[4].draw();
				gl10.glPopMatrix();
			}

			GameAssets.objEnvis[4].end();
			// Shadows are left out of mirror passes.
			if(!mirrorPass)
			{
				GameAssets.texEnvis[2].bind();
				GameAssets.objEnvis[2].begin();
				for(TrafficCar trafficcar : racesimulation.aicars)
				{
					if(!trafficcar.bVisible)
					{
						continue;
					}
					if(trafficcar.iRoad < racesimulation.player.iRoad - 20)
					{
						continue;
					}
					if(trafficcar.iRoad > racesimulation.player.iRoad + 30)
					{
						break;
					}
					if(trafficcar.rec.position.x < racesimulation.player.m_x - 700F || trafficcar.rec.position.x > racesimulation.player.m_x + 700F)
					{
						continue;
					}
					if(trafficcar.rec.position.y < racesimulation.player.m_y - 700F || trafficcar.rec.position.y > racesimulation.player.m_y + 700F)
					{
						continue;
					}
					gl10.glPushMatrix();
					// Each shadow is nudged by (-0.08, +0.08) and raised 0.04 so it stays above
					// the road surface.
					gl10.glTranslatef(trafficcar.rec.position.x - 0.08F, 0.04F, trafficcar.rec.position.y + 0.08F);
					gl10.glRotatef(trafficcar.rec.angle, 0.0F, -1F, 0.0F);
					// The shadow is scaled to width × 1.42 + 0.3 by length × 1.22 + 0.1. A car 1
					// wide and 2 long gets a 1.72 × 2.54 shadow.
					gl10.glScalef(trafficcar.rec.width * 1.42F + 0.3F, 1.0F, trafficcar.rec.length * 1.22F + 0.1F);
					GameAssets.objEnvis[2].draw();
					gl10.glPopMatrix();
				}

				gl10.glPushMatrix();
				// The player's shadow sits at y 0.08, above the AI shadows at 0.04.
				gl10.glTranslatef(racesimulation.player.rec.position.x - 0.08F, 0.08F, racesimulation.player.rec.position.y + 0.08F);
				gl10.glRotatef(racesimulation.player.rec.angle, 0.0F, -1F, 0.0F);
				gl10.glScalef(racesimulation.player.rec.width * 1.42F + 0.3F, 1.0F, racesimulation.player.rec.length * 1.22F + 0.1F);
				GameAssets.objEnvis[2].draw();
				gl10.glPopMatrix();
				GameAssets.objEnvis[2].end();
			}
		}
		if(racesimulation.g_bOnlineMode)
		{
			// The online opponent is drawn with colour 0.2 on every channel. The colour is then
			// reset to white so later draws are not tinted.
			gl10.glColor4f(0.2F, 0.2F, 0.2F, 0.2F);
			renderSCar(racesimulation.opponent, racesimulation.g_fTravelTime, mirrorPass, false);
			gl10.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
		}
		// Lighting is switched off here, so the cone arrows and mist after this point are unlit.
		if(DEF_SHADING && !mirrorPass && !SaveGame.bRenderLow)
		{
			directionalLight.disable(gl10);
			gl10.glDisable(GL10.GL_COLOR_MATERIAL);
			gl10.glDisable(GL10.GL_LIGHTING);
		}
		if(racesimulation.curstage.iMissionType == 14 || racesimulation.curstage.iMissionType2 == 14)
		{
			GameAssets.texEnvis[24].bind();
			GameAssets.objEnvis[24].begin();
			// All 50 cone arrows are walked backwards using continue only, so their order does not
			// matter.
			for(int l4 = 49; l4 >= 0; l4--)
			{
				if(!racesimulation.coneArrows[l4].bVisible)
				{
					continue;
				}
				if(racesimulation.coneArrows[l4].iRoad > racesimulation.player.iRoad + 30)
				{
					continue;
				}
				if(racesimulation.coneArrows[l4].iRoad < racesimulation.player.iRoad - 20)
				{
					continue;
				}
				gl10.glPushMatrix();
				gl10.glTranslatef(racesimulation.coneArrows[l4].rec.position.x, 0.0F, racesimulation.coneArrows[l4].rec.position.y);
				gl10.glRotatef(racesimulation.coneArrows[l4].rec.angle, 0.0F, -1F, 0.0F);
				GameAssets.objEnvis[24].draw();
				gl10.glPopMatrix();
			}

			GameAssets.objEnvis[24].end();
		}
		
		// The mist is 11 stacked layers centred on the camera, shrinking from scale 0.67 by 0.04
		// per layer to 0.27.
		if(racesimulation.curstage.iMissionType == 6 || racesimulation.curstage.iMissionType2 == 6)
		{
			GameAssets.texEnvis[6].bind();
			GameAssets.objEnvis[6].begin();
			for(int layer = 0; layer < 11; layer++)
			{
				gl10.glPushMatrix();
				// The mist height follows the eye: camY 2 gives 2 × 0.6 − 0.8 = 0.4.
				gl10.glTranslatef(camX, camY * 0.6F - 0.8F, camZ);
				float scale = 0.67F - (float)layer * 0.04F;
				gl10.glScalef(scale, 1.0F, scale);
				GameAssets.objEnvis[6].draw();
				gl10.glPopMatrix();
			}
			GameAssets.objEnvis[6].end();
		}
	}

	/**
	 * Draws the player or online opponent. fRandomX and fRandomY jitter the drawn position only,
	 * and taxiSign adds the roof sign 0.2 units back at fRoofHeight.
	 */
	private void renderSCar(PlayerCarState playercarstate, float travelTime, boolean noLamps, boolean taxiSign)
	{
		GL10 gl10 = glGraphics.getGL();
		int carType = playercarstate.m_type;
		// fRandomX and fRandomY are added to every part of the car, so body, sign, wheels and
		// lamps shake together.
		float carX = playercarstate.rec.position.x + playercarstate.fRandomX;
		float carY = playercarstate.rec.position.y + playercarstate.fRandomY;
		// The player's texture and mesh both use m_type. AI cars choose their texture separately
		// through iTex.
		GameAssets.texCars[carType].bind();
		GameAssets.objCars[carType].begin();
		gl10.glPushMatrix();
		gl10.glTranslatef(carX, 0.0F, carY);
		gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
		GameAssets.objCars[carType].draw();
		gl10.glPopMatrix();
		GameAssets.objCars[carType].end();		
		// The sign is raised to the car spec's fRoofHeight, turned with the car, and then moved
		// 0.2 along local z.
		if(taxiSign)
		{
			GameAssets.texEnvis[26].bind();
			GameAssets.objEnvis[26].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(carX, CarInfoTable.carinfo[carType].fRoofHeight, carY);
			gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
			gl10.glTranslatef(0.0F, 0.0F, 0.2F);
			GameAssets.objEnvis[26].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[26].end();
		}
		// The wheels follow the same transform chain as in renderAICar. Only the front pair gets
		// m_WheelAngle.
		GameAssets.texEnvis[3].bind();
		GameAssets.objEnvis[3].begin();
		gl10.glPushMatrix();
		gl10.glTranslatef(carX, playercarstate.fWheelHeight, carY);
		gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
		gl10.glTranslatef(playercarstate.fWheelWidthRatio, 0.0F, -playercarstate.fWheelFront);
		gl10.glRotatef(playercarstate.m_WheelAngle, 0.0F, -1F, 0.0F);
		gl10.glRotatef(playercarstate.fAngularDistance, -1F, 0.0F, 0.0F);
		gl10.glScalef(playercarstate.fWheelHeight, playercarstate.fWheelHeight, playercarstate.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		gl10.glPushMatrix();
		gl10.glTranslatef(carX, playercarstate.fWheelHeight, carY);
		gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
		gl10.glTranslatef(-playercarstate.fWheelWidthRatio, 0.0F, -playercarstate.fWheelFront);
		gl10.glRotatef(playercarstate.m_WheelAngle, 0.0F, -1F, 0.0F);
		gl10.glRotatef(playercarstate.fAngularDistance, -1F, 0.0F, 0.0F);
		gl10.glScalef(playercarstate.fWheelHeight, playercarstate.fWheelHeight, playercarstate.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		gl10.glPushMatrix();
		gl10.glTranslatef(carX, playercarstate.fWheelHeight, carY);
		gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
		gl10.glTranslatef(playercarstate.fWheelWidthRatio, 0.0F, playercarstate.fWheelBack);
		gl10.glRotatef(playercarstate.fAngularDistance, -1F, 0.0F, 0.0F);
		gl10.glScalef(playercarstate.fWheelHeight, playercarstate.fWheelHeight, playercarstate.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		gl10.glPushMatrix();
		gl10.glTranslatef(carX, playercarstate.fWheelHeight, carY);
		gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
		gl10.glTranslatef(-playercarstate.fWheelWidthRatio, 0.0F, playercarstate.fWheelBack);
		gl10.glRotatef(playercarstate.fAngularDistance, -1F, 0.0F, 0.0F);
		gl10.glScalef(playercarstate.fWheelHeight, playercarstate.fWheelHeight, playercarstate.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		GameAssets.objEnvis[3].end();
		if(noLamps)
		{
			return;
		}
		// Only one lamp state is drawn. Braking comes first, then reverse gear, then the blinkers.
		if(playercarstate.bBrake)
		{
			GameAssets.texEnvis[18].bind();
			GameAssets.objBrakes[carType].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(carX, 0.0F, carY);
			gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
			GameAssets.objBrakes[carType].draw();
			gl10.glPopMatrix();
			// The -1 x scale draws the mirrored lamp on the other side and reverses winding, so
			// clockwise front faces are used for this draw and CCW is restored after it.
			gl10.glFrontFace(GL10.GL_CW);
			gl10.glPushMatrix();
			gl10.glTranslatef(carX, 0.0F, carY);
			gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
			gl10.glScalef(-1F, 1.0F, 1.0F);
			GameAssets.objBrakes[carType].draw();
			gl10.glPopMatrix();
			gl10.glFrontFace(GL10.GL_CCW);
			GameAssets.objBrakes[carType].end();
		} else
		if(playercarstate.iGear == 1)
		{
			GameAssets.texEnvis[19].bind();
			GameAssets.objBrakes[carType].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(carX, 0.0F, carY);
			gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
			GameAssets.objBrakes[carType].draw();
			gl10.glPopMatrix();
			gl10.glFrontFace(GL10.GL_CW);
			gl10.glPushMatrix();
			gl10.glTranslatef(carX, 0.0F, carY);
			gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
			gl10.glScalef(-1F, 1.0F, 1.0F);
			GameAssets.objBrakes[carType].draw();
			gl10.glPopMatrix();
			gl10.glFrontFace(GL10.GL_CCW);
			GameAssets.objBrakes[carType].end();
		} else
		if(playercarstate.g_bEmergency || playercarstate.g_iBlinker != 0)
		{
			// The blinker cycle is 1/1.09 ≈ 0.92 s, lit while the fractional part of the phase is
			// below 0.5. At travelTime 1.0 the phase is 1.09 and its fraction 0.09, so it is lit.
			float blinkPhase = travelTime * 1.09F;
			if(blinkPhase - (float)((int)blinkPhase) < 0.5F)
			{
				GameAssets.texEnvis[21].bind();
				GameAssets.objBrakes[carType].begin();
				// Emergency lights both sides. A negative g_iBlinker draws only the unmirrored
				// lamp, and a positive one only the mirrored lamp.
				if(playercarstate.g_bEmergency || playercarstate.g_iBlinker < 0)
				{
					gl10.glPushMatrix();
					gl10.glTranslatef(carX, 0.0F, carY);
					gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
					GameAssets.objBrakes[carType].draw();
					gl10.glPopMatrix();
				}
				if(playercarstate.g_bEmergency || playercarstate.g_iBlinker > 0)
				{
					gl10.glFrontFace(GL10.GL_CW);
					gl10.glPushMatrix();
					gl10.glTranslatef(carX, 0.0F, carY);
					gl10.glRotatef(playercarstate.rec.angle, 0.0F, -1F, 0.0F);
					gl10.glScalef(-1F, 1.0F, 1.0F);
					GameAssets.objBrakes[carType].draw();
					gl10.glPopMatrix();
					gl10.glFrontFace(GL10.GL_CCW);
				}
				GameAssets.objBrakes[carType].end();
			}
		}
	}

	void render(RaceSimulation racesimulation, int cameraMode)
	{
		// Camera mode 2 selects camFP, mode 1 selects camTP, and any other value selects camFloor.
		Camera camera = cameraMode != 2 ? (cameraMode != 1 ? camFloor : camTP) : camFP;
		GL10 gl10 = glGraphics.getGL();
		if(cameraMode == 2)
		{
			// m_eye sets where the eye lies on the line from (m_x, m_y) through the car.
			float eyeFactor = racesimulation.player.m_eye;
			camera.getEye().y = racesimulation.player.m_eyeheight;
			camera.getTarget().y = racesimulation.player.m_eyeheight;
			// The eye is pos + (eyeFactor-1)*(pos - m), extrapolated along the line from (m_x, m_y)
			// to the car; eyeFactor=1 puts it at the car position. The target is pos + 7.5*(pos - m).
			camera.getEye().x = racesimulation.player.rec.position.x * eyeFactor - racesimulation.player.m_x * (eyeFactor - 1.0F);
			camera.getTarget().x = racesimulation.player.m_x * -7.5F - racesimulation.player.rec.position.x * -8.5F;
			camera.getEye().z = eyeFactor * racesimulation.player.rec.position.y - (eyeFactor - 1.0F) * racesimulation.player.m_y;
			camera.getTarget().z = -7.5F * racesimulation.player.m_y - -8.5F * racesimulation.player.rec.position.y;
			// vec is the direction from (m_x, m_y) to the car, turned 90 degrees, so it points to
			// the side.
			vec.set(racesimulation.player.rec.position.x - racesimulation.player.m_x, racesimulation.player.rec.position.y - racesimulation.player.m_y);
			vec.rotate(90F);
			// The seat side moves the eye 0.12 × vec and the target 0.08 × vec. bRightDriver adds
			// these offsets, and the default subtracts them.
			if(!GameActivity.mSaveGame.bRightDriver)
			{
				camera.getEye().x -= vec.x * 0.12F;
				camera.getEye().z -= vec.y * 0.12F;
				camera.getTarget().x -= vec.x * 0.08F;
				camera.getTarget().z -= vec.y * 0.08F;
			} else
			{
				camera.getEye().x += vec.x * 0.12F;
				camera.getEye().z += vec.y * 0.12F;
				camera.getTarget().x += vec.x * 0.08F;
				camera.getTarget().z += vec.y * 0.08F;
			}
		} else
		if(cameraMode == 1)
		{
			float tilt = racesimulation.g_fCameraHeight;
			// The chase distance grows with speed and car length. With speed 100 and length 2, it
			// is depth + 4 + 3.6.
			float distance = camera.depth + racesimulation.g_fSpeed * 0.04F + racesimulation.player.rec.length * 1.8F;
			camera.getTarget().x = racesimulation.player.rec.position.x;
			camera.getTarget().z = racesimulation.player.rec.position.y;
			float heading = racesimulation.player.rec.angle;
			// For the first 5 seconds the camera follows the car's own angle. After that it uses
			// anglelist.getLastAngle(0.1F).
			if(racesimulation.g_fTravelTime > 5F)
			{
				heading = racesimulation.anglelist.getLastAngle(0.1F);
			}
			// g_fCameraShift is added to the heading, so it swings the camera around the car.
			heading += racesimulation.g_fCameraShift;
			// Top view takes its height from tilt, other modes from eye height. x and z still use
			// sin(tilt) either way.
			if(DEF_SHOWTOPVIEW)
			{
				camera.getEye().y = camera.depth * AngleMath.cosDeg(tilt);
			} else
			{
				camera.getEye().y = racesimulation.player.m_eyeheight * 1.5F + 0.6F;
			}
			// The eye sits behind the car along its heading. The car's forward direction is (cos
			// h, −sin h), so the eye is the car position minus distance × sin(tilt) along it.
			camera.getEye().x = racesimulation.player.rec.position.x - distance * AngleMath.cosDeg(heading) * AngleMath.sinDeg(tilt);
			camera.getEye().z = racesimulation.player.rec.position.y + distance * AngleMath.sinDeg(heading) * AngleMath.sinDeg(tilt);
		} else
		{
			// Floor camera: the eye sits one car length ahead of the car position, and the target
			// 10 units ahead. The height is left as configured.
			float heading = racesimulation.player.rec.angle;
			camera.getTarget().x = racesimulation.player.rec.position.x + AngleMath.cosDeg(heading) * 10F;
			camera.getTarget().z = racesimulation.player.rec.position.y - AngleMath.sinDeg(heading) * 10F;
			camera.getEye().x = racesimulation.player.rec.position.x + racesimulation.player.rec.length * AngleMath.cosDeg(heading);
			camera.getEye().z = racesimulation.player.rec.position.y - racesimulation.player.rec.length * AngleMath.sinDeg(heading);
		}
		if(cameraMode != 1)
		{
			// Except in the chase view, the up vector leans against vecInertia. An inertia x of 50
			// tilts the up vector by −0.3 in x.
			camera.getUp().set(-racesimulation.vecInertia.x * 0.006F, 1.0F, -racesimulation.vecInertia.y * 0.006F);
		}
		// The camera is applied before depth test and culling are enabled. CCW front faces match
		// the winding the meshes are drawn with.
		camera.apply(gl10);
		gl10.glEnable(GL10.GL_DEPTH_TEST);
		gl10.glEnable(GL10.GL_CULL_FACE);
		gl10.glFrontFace(GL10.GL_CCW);
		// renderObject reads these to centre the sky and mist, so they must be set before it runs.
		camX = camera.getEye().x;
		camY = camera.getEye().y;
		camZ = camera.getEye().z;
		// The floor camera sits in front of the car body, so the player car is left out of that
		// view.
		if(cameraMode == 0)
		{
			renderObject(racesimulation, false, true);
		} else
		{
			renderObject(racesimulation);
		}
		// Depth test and culling are left off after the 3D pass, as every entry point here does.
		gl10.glDisable(GL10.GL_DEPTH_TEST);
		gl10.glDisable(GL10.GL_CULL_FACE);
	}

	void renderFinish(RaceSimulation racesimulation, float f, float f1)
	{
		// Types 0 and 1 use camFinish[0] as an orbit. Types 2 and above use camFinish[1].
		Camera camera = iFinishCameraType >= 2 ? camFinish[1] : camFinish[0];
		GL10 gl10 = glGraphics.getGL();
		if(iFinishCameraType < 2)
		{
			// The orbit turns 18 degrees per unit of f1, so f1 5 places the eye at 90 degrees.
			float orbitAngle = 18F * f1;
			if(iFinishCameraType == 1)
			{
				// Type 1 widens the field of view by 2 per unit of f1, from 30 up to a cap of 38,
				// which is reached at f1 4. Type 0 stays at 37.
				camera.fovY = 30F + f1 * 2.0F;
				if(camera.fovY > 38F)
				{
					camera.fovY = 38F;
				}
			} else
			{
				camera.fovY = 37F;
			}
			// The eye circles the car at distance depth. At angle 0 it is directly +z of the car.
			camera.getEye().x = racesimulation.player.rec.position.x - camera.depth * AngleMath.sinDeg(orbitAngle);
			camera.getEye().z = racesimulation.player.rec.position.y + camera.depth * AngleMath.cosDeg(orbitAngle);
			camera.getTarget().x = racesimulation.player.rec.position.x;
			camera.getTarget().z = racesimulation.player.rec.position.y;
		} else
		{
			// Types 4 and 6 only re-aim the camera at the car. Types 2, 3 and 5 keep whatever eye
			// and target camFinish[1] already holds.
			if(iFinishCameraType == 4 || iFinishCameraType == 6)
			{
				camera.getTarget().x = racesimulation.player.rec.position.x;
				camera.getTarget().z = racesimulation.player.rec.position.y;
			}
			if(iFinishCameraType == 7 || iFinishCameraType == 8)
			{
				float eyeAngle;
				if(iFinishCameraType == 7)
				{
					// Types 7 and 8 look from 7 units out, at the car's heading plus or minus 60
					// degrees.
					eyeAngle = racesimulation.player.rec.angle + 60F;
				} else
				{
					eyeAngle = racesimulation.player.rec.angle - 60F;
				}
				// Type 7/8 field of view: 50 until f1 reaches 0.5, then falls linearly to 40 at
				// 1.5. At f1 1.0 it is 45.
				if(f1 > 1.5F)
				{
					camera.fovY = 40F;
				} else
				if(f1 > 0.5F)
				{
					camera.fovY = 50F - (f1 - 0.5F) * 10F;
				} else
				{
					camera.fovY = 50F;
				}
				camera.getTarget().x = racesimulation.player.rec.position.x;
				camera.getTarget().z = racesimulation.player.rec.position.y;
				camera.getEye().x = racesimulation.player.rec.position.x + AngleMath.cosDeg(eyeAngle) * 7F;
				camera.getEye().z = racesimulation.player.rec.position.y - AngleMath.sinDeg(eyeAngle) * 7F;
			}
		}
		// The eye is stored for the sky and mist drawn by renderObject.
		camX = camera.getEye().x;
		camY = camera.getEye().y;
		camZ = camera.getEye().z;
		camera.apply(gl10);
		gl10.glEnable(GL10.GL_DEPTH_TEST);
		gl10.glEnable(GL10.GL_CULL_FACE);
		gl10.glFrontFace(GL10.GL_CCW);
		renderObject(racesimulation);
		gl10.glDisable(GL10.GL_DEPTH_TEST);
		gl10.glDisable(GL10.GL_CULL_FACE);
	}

	/**
	 * Car at the origin, unrotated. The eye sits on a sphere of radius depth, azimuth round it
	 * and polar from vertical. Depth test and culling are switched off again before return.
	 */
	void renderGarageCar(int carType, float azimuth, float polar)
	{
		// polar 0 puts the eye straight above at height depth, and polar 90 puts it level with the
		// ground. The target was fixed at (0, 0.9, 0) by the constructor.
		camGarageCar.getEye().y = camGarageCar.depth * AngleMath.cosDeg(polar);
		camGarageCar.getEye().x = -camGarageCar.depth * AngleMath.cosDeg(azimuth) * AngleMath.sinDeg(polar);
		camGarageCar.getEye().z = camGarageCar.depth * AngleMath.sinDeg(azimuth) * AngleMath.sinDeg(polar);
		GL10 gl10 = glGraphics.getGL();
		camGarageCar.apply(gl10);
		gl10.glEnable(GL10.GL_DEPTH_TEST);
		gl10.glEnable(GL10.GL_CULL_FACE);
		gl10.glFrontFace(GL10.GL_CCW);
		if(DEF_SHADING)
		{
			gl10.glEnable(GL10.GL_LIGHTING);
			gl10.glEnable(GL10.GL_COLOR_MATERIAL);
			ambientLight.apply(gl10);
			directionalLight.enable(gl10, GL10.GL_LIGHT0);
		}
		GameAssets.texCars[carType].bind();
		GameAssets.objCars[carType].begin();
		gl10.glPushMatrix();
		// The car is drawn unrotated at the origin. The push/pop keeps the matrix stack balanced.
		GameAssets.objCars[carType].draw();
		gl10.glPopMatrix();
		GameAssets.objCars[carType].end();
		// Shadow and wheels are sized from the static car spec, because no driving state exists
		// here.
		CarSpec carspec = CarInfoTable.carinfo[carType];
		GameAssets.texEnvis[2].bind();
		GameAssets.objEnvis[2].begin();
		gl10.glPushMatrix();
		// The shadow uses the same offset and scale rule as in-game shadows, but from fHalfWidth
		// and fHalfLength, at y 0.02.
		gl10.glTranslatef(-0.08F, 0.02F, 0.08F);
		gl10.glScalef(carspec.fHalfWidth * 1.42F + 0.3F, 1.0F, carspec.fHalfLength * 1.22F + 0.1F);
		GameAssets.objEnvis[2].draw();
		gl10.glPopMatrix();
		GameAssets.objEnvis[2].end();
		GameAssets.texEnvis[3].bind();
		GameAssets.objEnvis[3].begin();
		gl10.glPushMatrix();
		// Preview wheels are placed at the four corners with no steering or spin.
		gl10.glTranslatef(-carspec.fWheelWidthRatio, carspec.fWheelHeight, -carspec.fWheelFront);
		gl10.glScalef(carspec.fWheelHeight, carspec.fWheelHeight, carspec.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		gl10.glPushMatrix();
		gl10.glTranslatef(-carspec.fWheelWidthRatio, carspec.fWheelHeight, carspec.fWheelBack);
		gl10.glScalef(carspec.fWheelHeight, carspec.fWheelHeight, carspec.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		gl10.glPushMatrix();
		gl10.glTranslatef(carspec.fWheelWidthRatio, carspec.fWheelHeight, -carspec.fWheelFront);
		gl10.glScalef(carspec.fWheelHeight, carspec.fWheelHeight, carspec.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		gl10.glPushMatrix();
		gl10.glTranslatef(carspec.fWheelWidthRatio, carspec.fWheelHeight, carspec.fWheelBack);
		gl10.glScalef(carspec.fWheelHeight, carspec.fWheelHeight, carspec.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		GameAssets.objEnvis[3].end();
		// Depth test, culling and shading are all turned off before return, so menu drawing after
		// this starts from plain state.
		gl10.glDisable(GL10.GL_DEPTH_TEST);
		gl10.glDisable(GL10.GL_CULL_FACE);
		if(DEF_SHADING)
		{
			directionalLight.disable(gl10);
			gl10.glDisable(GL10.GL_COLOR_MATERIAL);
			gl10.glDisable(GL10.GL_LIGHTING);
		}
	}

	/**
	 * rear draws the rear view, left the left mirror and right the right. Side cameras are
	 * positioned only when a side mirror is shown.
	 */
	void renderMirror(RaceSimulation racesimulation, boolean rear, boolean left, boolean right)
	{
		GL10 gl10 = glGraphics.getGL();
		// vec is the car's forward line, from (m_x, m_y) to the car, turned 90 degrees to point
		// sideways.
		vec.set(racesimulation.player.rec.position.x - racesimulation.player.m_x, racesimulation.player.rec.position.y - racesimulation.player.m_y);
		vec.rotate(90F);
		if(left || right)
		{
			// Both side eyes start at car + 0.5 × (car − m), and their targets at car − 1.5 × (car
			// − m), so the cameras look backwards.
			camLeft.getEye().x = racesimulation.player.m_x * -0.5F - racesimulation.player.rec.position.x * -1.5F;
			camLeft.getTarget().x = racesimulation.player.rec.position.x * -0.5F - racesimulation.player.m_x * -1.5F;
			camLeft.getEye().z = -0.5F * racesimulation.player.m_y - -1.5F * racesimulation.player.rec.position.y;
			camLeft.getTarget().z = racesimulation.player.rec.position.y * -0.5F - racesimulation.player.m_y * -1.5F;
			camRight.getEye().x = racesimulation.player.m_x * -0.5F - racesimulation.player.rec.position.x * -1.5F;
			camRight.getTarget().x = racesimulation.player.rec.position.x * -0.5F - racesimulation.player.m_x * -1.5F;
			camRight.getEye().z = -0.5F * racesimulation.player.m_y - -1.5F * racesimulation.player.rec.position.y;
			camRight.getTarget().z = -0.5F * racesimulation.player.rec.position.y - -1.5F * racesimulation.player.m_y;
			// Left and right then separate sideways. The eye moves 1.0 × vec and the target 1.1 ×
			// vec, so each mirror angles slightly outward.
			camLeft.getEye().x -= vec.x * 1.0F;
			camLeft.getEye().z -= vec.y * 1.0F;
			camLeft.getTarget().x -= vec.x * 1.1F;
			camLeft.getTarget().z -= vec.y * 1.1F;
			camRight.getEye().x += vec.x * 1.0F;
			camRight.getEye().z += vec.y * 1.0F;
			camRight.getTarget().x += vec.x * 1.1F;
			camRight.getTarget().z += vec.y * 1.1F;
			// Side eyes sit 0.3 below the driver's eye height and aim 0.55 below it, tilting
			// slightly down.
			camLeft.getEye().y = racesimulation.player.m_eyeheight - 0.3F;
			camLeft.getTarget().y = racesimulation.player.m_eyeheight - 0.55F;
			camRight.getEye().y = racesimulation.player.m_eyeheight - 0.3F;
			camRight.getTarget().y = racesimulation.player.m_eyeheight - 0.55F;
		}
		// Only depth is cleared, so the mirror views draw over the finished main scene without
		// being hidden by its depth values.
		gl10.glClear(GL10.GL_DEPTH_BUFFER_BIT);
		gl10.glEnable(GL10.GL_DEPTH_TEST);
		gl10.glEnable(GL10.GL_CULL_FACE);
		// All mirror views are drawn with clockwise front faces. CCW is restored at the end, so
		// normal passes cull correctly.
		gl10.glFrontFace(GL10.GL_CW);
		if(left)
		{
			camLeft.apply(gl10);
			// Side mirrors show the player car, but no lamps, shadows or lighting.
			renderObject(racesimulation, true, false);
		}
		if(right)
		{
			camRight.apply(gl10);
			renderObject(racesimulation, true, false);
		}
		if(rear)
		{
			// The rear eye sits at car + 1.5 × (car − m) and looks at car − 2.5 × (car − m),
			// straight backwards, with the target 0.05 below the eye.
			camBack.getEye().x = racesimulation.player.m_x * -1.5F - racesimulation.player.rec.position.x * -2.5F;
			camBack.getTarget().x = racesimulation.player.rec.position.x * -1.5F - racesimulation.player.m_x * -2.5F;
			camBack.getEye().z = -1.5F * racesimulation.player.m_y - -2.5F * racesimulation.player.rec.position.y;
			camBack.getTarget().z = racesimulation.player.rec.position.y * -1.5F - -2.5F * racesimulation.player.m_y;
			camBack.getEye().y = racesimulation.player.m_eyeheight;
			camBack.getTarget().y = racesimulation.player.m_eyeheight - 0.05F;
			camBack.apply(gl10);
			// Only the rear view stores its eye for the sky and mist. The side views keep the
			// values from before.
			camX = camBack.getEye().x;
			camY = camBack.getEye().y;
			camZ = camBack.getEye().z;
			// The rear view leaves out the player car.
			renderObject(racesimulation, true, true);
		}
		gl10.glFrontFace(GL10.GL_CCW);
		gl10.glDisable(GL10.GL_DEPTH_TEST);
		gl10.glDisable(GL10.GL_CULL_FACE);
	}

	/**
	 * Same orbit as the garage view with a fixed vertical angle of 6. taxiSign adds the roof sign.
	 */
	void renderSelCar(int carType, float azimuth, boolean taxiSign)
	{
		// The eye sits 6 degrees from vertical: height depth × 0.995, and horizontal radius depth
		// × 0.105. That is almost straight above the car. The target was fixed at (0, 1.2, 0) by
		// the constructor.
		camSelCar.getEye().y = camSelCar.depth * AngleMath.cosDeg(6F);
		camSelCar.getEye().x = -camSelCar.depth * AngleMath.cosDeg(azimuth) * AngleMath.sinDeg(6F);
		camSelCar.getEye().z = camSelCar.depth * AngleMath.sinDeg(azimuth) * AngleMath.sinDeg(6F);
		GL10 gl10 = glGraphics.getGL();
		camSelCar.apply(gl10);
		gl10.glEnable(GL10.GL_DEPTH_TEST);
		gl10.glEnable(GL10.GL_CULL_FACE);
		gl10.glFrontFace(GL10.GL_CCW);
		if(DEF_SHADING)
		{
			gl10.glEnable(GL10.GL_LIGHTING);
			gl10.glEnable(GL10.GL_COLOR_MATERIAL);
			ambientLight.apply(gl10);
			directionalLight.enable(gl10, GL10.GL_LIGHT0);
		}
		GameAssets.texCars[carType].bind();
		GameAssets.objCars[carType].begin();
		gl10.glPushMatrix();
		GameAssets.objCars[carType].draw();
		gl10.glPopMatrix();
		GameAssets.objCars[carType].end();
		CarSpec carspec = CarInfoTable.carinfo[carType];
		// The car is unrotated here, so the sign only needs fRoofHeight and the 0.2 shift along z.
		if(taxiSign)
		{
			GameAssets.texEnvis[26].bind();
			GameAssets.objEnvis[26].begin();
			gl10.glPushMatrix();
			gl10.glTranslatef(0.0F, carspec.fRoofHeight, 0.2F);
			GameAssets.objEnvis[26].draw();
			gl10.glPopMatrix();
			GameAssets.objEnvis[26].end();
		}
		// The shadow and four wheels follow the same rules as the garage preview.
		GameAssets.texEnvis[2].bind();
		GameAssets.objEnvis[2].begin();
		gl10.glPushMatrix();
		gl10.glTranslatef(-0.08F, 0.02F, 0.08F);
		gl10.glScalef(carspec.fHalfWidth * 1.42F + 0.3F, 1.0F, carspec.fHalfLength * 1.22F + 0.1F);
		GameAssets.objEnvis[2].draw();
		gl10.glPopMatrix();
		GameAssets.objEnvis[2].end();
		GameAssets.texEnvis[3].bind();
		GameAssets.objEnvis[3].begin();
		gl10.glPushMatrix();
		gl10.glTranslatef(-carspec.fWheelWidthRatio, carspec.fWheelHeight, -carspec.fWheelFront);
		gl10.glScalef(carspec.fWheelHeight, carspec.fWheelHeight, carspec.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		gl10.glPushMatrix();
		gl10.glTranslatef(-carspec.fWheelWidthRatio, carspec.fWheelHeight, carspec.fWheelBack);
		gl10.glScalef(carspec.fWheelHeight, carspec.fWheelHeight, carspec.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		gl10.glPushMatrix();
		gl10.glTranslatef(carspec.fWheelWidthRatio, carspec.fWheelHeight, -carspec.fWheelFront);
		gl10.glScalef(carspec.fWheelHeight, carspec.fWheelHeight, carspec.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		gl10.glPushMatrix();
		gl10.glTranslatef(carspec.fWheelWidthRatio, carspec.fWheelHeight, carspec.fWheelBack);
		gl10.glScalef(carspec.fWheelHeight, carspec.fWheelHeight, carspec.fWheelHeight);
		GameAssets.objEnvis[3].draw();
		gl10.glPopMatrix();
		GameAssets.objEnvis[3].end();
		gl10.glDisable(GL10.GL_DEPTH_TEST);
		gl10.glDisable(GL10.GL_CULL_FACE);
		if(DEF_SHADING)
		{
			directionalLight.disable(gl10);
			gl10.glDisable(GL10.GL_COLOR_MATERIAL);
			gl10.glDisable(GL10.GL_LIGHTING);
		}
	}

	void resetCamera(int i, int j)
	{
		// i is used as the width and j as the height, with no swap as in the constructor. The
		// top-view flag is read again here.
		if(DEF_SHOWTOPVIEW)
		{
			camTP.configure(50F, (float)i / (float)j, 200F, 3000F, 0, 0, i, j, 4200F, 1.4F, 800F);
		} else
		{
			// Outside top view, camTP is replaced with a new Camera rather than reconfigured. Its
			// integer arguments depend only on i and j.
			camTP = new Camera(48F, 1.25F, 1.0F, 800F, 0, j / 2 - 2 * i / 5, i, i * 4 / 5, 48F, 1.4F, 6.2F);
		}
		// camFP has three size bands. i 1200, j 900: 900 is above 800, so the first band, with the
		// fixed 1.47 ratio. i 1280, j 720: 720 is above 590, so the second. i 2400, j 1080: below
		// both 1600 and 1107, so the third, with 7 × 1080 / 25 = 302.
		if(j > 2 * i / 3)
		{
			camFP.configure(45F, 1.47F, 0.8F, 800F, 0, i / 8, i, 17 * i / 25, 0.0F, -6F, 0.0F);
		} else
		if(j > (6 * i) / 13)
		{
			camFP.configure(45F, (float)i / (float)j, 0.8F, 800F, 0, i / 8, i, j, 0.0F, -6F, 0.0F);
		} else
		{
			camFP.configure(45F, (float)i / (float)j, 0.8F, 800F, 0, 7 * j / 25, i, j, 0.0F, -6F, 0.0F);
		}
		camFloor.configure(50F, (float)i / (float)j, 0.2F, 800F, 0, 0, i, j, 0.9F, 0.6F, 6.4F);
		camFinish[0].configure(30F, (float)i / (float)j, 0.2F, 30F, 0, 0, i, j, 7.0F, 0.8F, 8.0F);
		camFinish[1].configure(50F, (float)i / (float)j, 0.2F, 800F, 0, 0, i, j, 0.9F, 0.6F, 6.4F);
		// The mirror cameras take integer arguments in 32nds of i and j − 3i/32, so they keep the
		// same proportions at any size. Their negative second argument differs from the
		// width/height ratio the other cameras use.
		camBack.configure(12F, -2.5F, 2.0F, 800F, 11 * i / 32, j - (3 * i) / 32, 5 * i / 16, i / 8, 0.0F, -6F, 0.0F);
		camLeft.configure(30F, -1.5F, 0.1F, 800F, 7 * i / 32, j - (3 * i) / 32, (3 * i) / 32, i / 16, 0.0F, -6F, 0.0F);
		camRight.configure(30F, -1.5F, 0.1F, 800F, 22 * i / 32, j - (3 * i) / 32, (3 * i) / 32, i / 16, 0.0F, -6F, 0.0F);
		camGarageCar.configure(26F, 1.5F, 2.0F, 40F, 66 * i / 200, j / 2 - i / 4, (3 * i) / 4, i / 2, 24F, 0.8F, 11F);
		camSelCar.configure(25F, 1.0F, 2.0F, 40F, i / 2 - i / 80, j / 2 - i / 4, i / 2, i / 2, 12F, 1.2F, 15F);
	}

	/**
	 * These hold the eye of the last camera that stored one. render, renderFinish and the rear
	 * mirror write them, and renderObject centres the sky and mist on them.
	 */
	float camX;
	float camY;
	float camZ;
	/**
	 * This is set from outside and read by renderFinish. Values 0 and 1 orbit the car. From 2 up
	 * camFinish[1] is used, and 4, 6, 7 and 8 have their own handling.
	 */
	int iFinishCameraType;
	GLGraphics glGraphics;
	/**
	 * vec is a scratch vector reused by render and renderMirror. It holds no state between calls.
	 */
	Vector2 vec;
	/**
	 * camFinish has two entries: [0] for the orbit types 0 and 1, and [1] for the rest.
	 */
	Camera camFinish[];
	Camera camTP;
	Camera camFP;
	Camera camFloor;
	Camera camBack;
	Camera camLeft;
	Camera camRight;
	Camera camGarageCar;
	Camera camSelCar;
	/**
	 * These lights are created only when DEF_SHADING is true in the constructor. They are shared
	 * by the race, garage and select views.
	 */
	AmbientLight ambientLight;
	Light directionalLight;

	SceneRenderer(GLGraphics glgraphics)
	{
		glGraphics = glgraphics;
		// The screen is read as landscape whatever its orientation. 720 × 1280 becomes width 1280
		// and height 720, so every camera below is sized from the longer side.
		int height = glgraphics.getHeight();
		int width = glgraphics.getWidth();
		// keep width as the longer screen side
		if(width <= height)
		{
			int longer = height;
			height = width;
			width = longer;
		}
		vec = new Vector2();
		DEF_SHADING = false;
		if(DEF_SHOWTOPVIEW)
		{
			camTP = new Camera(50F, (float)width / (float)height, 200F, 3000F, 0, 0, width, height, 4200F, 1.4F, 800F);
		} else
		{
			camTP = new Camera(48F, 1.25F, 1.0F, 800F, 0, height / 2 - 2 * width / 5, width, width * 4 / 5, 48F, 1.4F, 6.2F);
		}
		// These are the same camFP size bands that resetCamera applies, here computed from the
		// swapped width and height.
		if(height > 2 * width / 3)
		{
			camFP = new Camera(45F, 1.47F, 0.8F, 800F, 0, width / 8, width, 17 * width / 25, 0.0F, -6F, 0.0F);
		} else
		if(height > (6 * width) / 13)
		{
			camFP = new Camera(45F, (float)width / (float)height, 0.8F, 800F, 0, width / 8, width, height, 0.0F, -6F, 0.0F);
		} else
		{
			camFP = new Camera(45F, (float)width / (float)height, 0.8F, 800F, 0, 7 * height / 25, width, height, 0.0F, -6F, 0.0F);
		}
		camFloor = new Camera(50F, (float)width / (float)height, 0.2F, 800F, 0, 0, width, height, 0.9F, 0.6F, 6.4F);
		camFinish = new Camera[2];
		camFinish[0] = new Camera(30F, (float)width / (float)height, 0.2F, 30F, 0, 0, width, height, 7.0F, 0.8F, 8.0F);
		camFinish[1] = new Camera(50F, (float)width / (float)height, 0.2F, 800F, 0, 0, width, height, 0.9F, 0.6F, 6.4F);
		camBack = new Camera(12F, -2.5F, 2.0F, 800F, 11 * width / 32, height - (3 * width) / 32, 5 * width / 16, width / 8, 0.0F, -6F, 0.0F);
		camLeft = new Camera(30F, -1.5F, 0.1F, 800F, 7 * width / 32, height - (3 * width) / 32, (3 * width) / 32, width / 16, 0.0F, -6F, 0.0F);
		camRight = new Camera(30F, -1.5F, 0.1F, 800F, 22 * width / 32, height - (3 * width) / 32, (3 * width) / 32, width / 16, 0.0F, -6F, 0.0F);
		camGarageCar = new Camera(26F, 1.5F, 2.0F, 40F, 66 * width / 200, height / 2 - width / 4, (3 * width) / 4, width / 2, 24F, 0.8F, 11F);
		camSelCar = new Camera(25F, 1.0F, 2.0F, 40F, width / 2 - width / 80, height / 2 - width / 4, width / 2, width / 2, 12F, 1.2F, 15F);
		// The preview targets are fixed here. renderGarageCar and renderSelCar only move the eye
		// around them.
		camGarageCar.getTarget().set(0.0F, 0.9F, 0.0F);
		camSelCar.getTarget().set(0.0F, 1.2F, 0.0F);
		if(DEF_SHADING)
		{
			ambientLight = new AmbientLight();
			// The ambient light is dim, with 0.05 red and 0.08 green and blue. The directional
			// light is white with a 0.75 ambient term.
			ambientLight.setAmbient(0.05F, 0.08F, 0.08F, 0.5F);
			directionalLight = new Light();
			directionalLight.setDirection(-0.5F, -0.1F, 0.5F);
			directionalLight.setDiffuse(1.0F, 1.0F, 1.0F, 1.0F);
			directionalLight.setAmbient(0.75F, 0.75F, 0.75F, 1.0F);
			directionalLight.setSpecular(1.0F, 1.0F, 1.0F, 1.0F);
		}
	}
}
