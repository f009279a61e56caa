/*
 * Simulates one burst particle. BoomEffect places it and arms it with a one-time impulse and a
 * clamped scale. PositionCalculation is then called each frame: it turns that impulse into
 * velocity, moves along Angle in degrees, shrinks the scale and damps velocity until the scale
 * runs out. Init returns it to an idle state.
 */
package com.rennevel.pro.tool;

import geom.AngleMath;
import geom.Vector2;

public class ExplosionEffect
{
	public float Angle;
	public float fScale;

	public boolean isActivate;

	public final Vector2 p;

	public final Vector2 v;
	public final Vector2 f;

	public short renderindex;

	public ExplosionEffect()
	{
		p = new Vector2();
		v = new Vector2();
		f = new Vector2();
	}

	public void BoomEffect(float fPosX, float fPosY, boolean bUse, short index, int n, float amount, float fAngle)
	{
		p.set(fPosX, fPosY);
		v.set(0.0f, 0.0f);
		f.set(0.0f, 0.0f);

		// When bUse is false the position is still reset, but isActivate keeps whatever value it
		// had before.
		if (!bUse)
			return;
		isActivate = true;

		if (index < 0)
			index = 0;
		renderindex = (short) ((index > 4) ? 4 : index);

		f.set(amount * 1.2f * (n + 1), amount * 1.2f * (n + 1));

		// Example: n=2 and amount=20 give 3*20*0.01=0.6. Results are clamped to the range
		// 0.15..1.2.
		fScale = (n + 1) * amount * 0.01f;
		fScale = (fScale < 0.15f) ? 0.15f : fScale;
		fScale = (fScale > 1.2f) ? 1.2f : fScale;

		Angle = fAngle;
	}

	public void Init()
	{
		p.set(-10000.0f, -10000.0f);
		v.set(0.0f, 0.0f);
		f.set(0.0f, 0.0f);

		isActivate = false;
		fScale = 1.0f;
		renderindex = -1;
		Angle = 0.0f;
	}

	public void PositionCalculation(float fElapsedTime)
	{
		if (!isActivate)
			return;

		// The impulse from BoomEffect is added once, on the first active frame, and then cleared.
		VelocityCalculation();

		p.x += v.x * AngleMath.cosDeg(Angle) * fElapsedTime;
		p.y += v.y * AngleMath.sinDeg(Angle) * fElapsedTime;

		// Deactivation happens on the frame after the scale reaches zero, so the scale can briefly
		// be negative.
		if (fScale > 0.0f)
			fScale -= 0.2f * fElapsedTime;
		else
			isActivate = false;

		VelocityDown(fElapsedTime);
	}

	// Applies the pending impulse to the velocity and clears it.
	void VelocityCalculation()
	{
		v.x += f.x * 10.0f;
		v.y += f.y * 10.0f;

		f.set(0.0f, 0.0f);
	}

	// Damps each velocity component, clamping at zero.
	void VelocityDown(float fElapsedTime)
	{
		float vX = 1.0f * v.x * fElapsedTime;
		float vY = 1.0f * v.y * fElapsedTime;

		if (v.x > 0.0f)
		{
			v.x -= vX;
			if (v.x < 0.0f)
				v.x = 0.0f;
		}
		else if (v.x < 0.0f)
		{
			v.x -= vX;
			if (v.x > 0.0f)
				v.x = 0.0f;
		}

		if (v.y > 0.0f)
		{
			v.y -= vY;
			if (v.y < 0.0f)
				v.y = 0.0f;
		}
		else if (v.y < 0.0f)
		{
			v.y -= vY;
			if (v.y > 0.0f)
				v.y = 0.0f;
		}
	}

}
