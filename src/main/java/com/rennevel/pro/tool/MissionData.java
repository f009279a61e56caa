/*
 * Holds the parameters of one mission and derives them from a few inputs. set takes a car class, a
 * primary mission type, a seed, a map ID and iPR. It picks a secondary type from a per-primary
 * table indexed by the seed, then adjusts road length, map ID and time limit according to which
 * types are present. setManual instead writes type, map, length and time directly and clears the
 * secondary type. Fields it does not touch keep the values an earlier set call left.
 */
package com.rennevel.pro.tool;

public class MissionData
{
	public int iCarClassic; // 차급
	public int iMissionType; // 미션타입1(주)
	public int iMissionType2; // 미션타입2(부/-1이면 없음)
	public int iMapID; // 맵번호
	public int iRoadLength; // 맵길이
	public int iRequirement; // 요구조건
	public int iMissionSubInfo;
	/**
	 * Time limit. In set it starts at 49 minus 0.003 per iPR point, then gets the bonuses and
	 * penalties below.
	 */
	public float fTimeLeft;
	public int iRandomSeed;
	public int iPR;

	public void set(int iCarClassic, int iMissionType, int iRandomSeed, int iMapID, int iPR)
	{
		this.iPR = iPR;
		this.iCarClassic = iCarClassic;
		this.iMissionType = iMissionType;
		// Base length grows by one per 60 iPR, using integer division. Example: iPR=600 gives
		// 600/60+41=51.
		this.iRoadLength = iPR / 60 + 41;
		
		// Example: iPR=600 gives 60-11-1.8=47.2 before adjustments.
		this.fTimeLeft = 60 - 11 - (iPR*0.003f);
		// Reset here so values from a previous call don't carry over into this one.
		iMissionType2 = -1;
		iRequirement = 0;
		// Seed -1 or primary type 0 means no secondary type. Primary types outside 1..17 also
		// leave it at -1, because no branch below matches.
		if (iRandomSeed == -1 || iMissionType == 0)
		{
			iMissionType2 = -1;
		}
		else if (iMissionType == 1)
		{
			// Each branch takes the seed modulo a branch-specific count and maps each remainder to
			// a secondary type in 1..17 that is never equal to the primary. Remainder 0, and the
			// negative remainders from negative seeds other than -1, fall to default. Example:
			// primary 1 with seed 25 gives 25%12=1, so secondary 5.
			switch(iRandomSeed%12)
			{
			case 1:iMissionType2 = 5;
				break;
			case 2:iMissionType2 = 6;
				break;
			case 3:iMissionType2 = 7;
				break;
			case 4:iMissionType2 = 8;
				break;
			case 5:iMissionType2 = 9;
				break;
			case 6:iMissionType2 = 11;
				break;
			case 7:iMissionType2 = 12;
				break;
			case 8:iMissionType2 = 13;
				break;
			case 9:iMissionType2 = 15;
				break;
			case 10:iMissionType2 = 16;
				break;
			case 11:iMissionType2 = 17;
				break;
			default:iMissionType2 = 4;
				break;
			}
		}

		else if (iMissionType == 2)
		{
			// Primary types 2 and 10 use identical tables, so a change to one usually needs the
			// same change to the other.
			switch(iRandomSeed%10)
			{
			case 1:iMissionType2 = 4;
				break;
			case 2:iMissionType2 = 5;
				break;
			case 3:iMissionType2 = 6;
				break;
			case 4:iMissionType2 = 7;
				break;
			case 5:iMissionType2 = 11;
				break;
			case 6:iMissionType2 = 12;
				break;
			case 7:iMissionType2 = 15;
				break;
			case 8:iMissionType2 = 16;
				break;
			case 9:iMissionType2 = 17;
				break;
			default:iMissionType2 = 3;
				break;
			}
		}
		else if (iMissionType == 3)
		{
			switch(iRandomSeed%8)
			{
			case 1:iMissionType2 = 5;
				break;
			case 2:iMissionType2 = 6;
				break;
			case 3:iMissionType2 = 8;
				break;
			case 4:iMissionType2 = 10;
				break;
			case 5:iMissionType2 = 11;
				break;
			case 6:iMissionType2 = 12;
				break;
			case 7:iMissionType2 = 16;
				break;
			default:iMissionType2 = 2;
				break;
			}
		}
		else if (iMissionType == 4)
		{
			switch(iRandomSeed%14)
			{
			case 1:iMissionType2 = 2;
				break;
			case 2:iMissionType2 = 5;
				break;
			case 3:iMissionType2 = 6;
				break;
			case 4:iMissionType2 = 7;
				break;
			case 5:iMissionType2 = 8;
				break;
			case 6:iMissionType2 = 9;
				break;
			case 7:iMissionType2 = 10;
				break;
			case 8:iMissionType2 = 11;
				break;
			case 9:iMissionType2 = 12;
				break;
			case 10:iMissionType2 = 13;
				break;
			case 11:iMissionType2 = 14;
				break;
			case 12:iMissionType2 = 15;
				break;
			case 13:iMissionType2 = 16;
				break;
			default:iMissionType2 = 1;
				break;
			}
		}

		else if (iMissionType == 5)
		{
			switch(iRandomSeed%11)
			{
			case 1:iMissionType2 = 2;
				break;
			case 2:iMissionType2 = 3;
				break;
			case 3:iMissionType2 = 4;
				break;
			case 4:iMissionType2 = 6;
				break;
			case 5:iMissionType2 = 10;
				break;
			case 6:iMissionType2 = 11;
				break;
			case 7:iMissionType2 = 12;
				break;
			case 8:iMissionType2 = 15;
				break;
			case 9:iMissionType2 = 16;
				break;
			case 10:iMissionType2 = 17;
				break;
			default:iMissionType2 = 1;
				break;
			}
		}
		else if (iMissionType == 6)
		{
			switch(iRandomSeed%15)
			{
			case 1:iMissionType2 = 2;
				break;
			case 2:iMissionType2 = 3;
				break;
			case 3:iMissionType2 = 4;
				break;
			case 4:iMissionType2 = 5;
				break;
			case 5:iMissionType2 = 7;
				break;
			case 6:iMissionType2 = 8;
				break;
			case 7:iMissionType2 = 9;
				break;
			case 8:iMissionType2 = 10;
				break;
			case 9:iMissionType2 = 11;
				break;
			case 10:iMissionType2 = 12;
				break;
			case 11:iMissionType2 = 13;
				break;
			case 12:iMissionType2 = 15;
				break;
			case 13:iMissionType2 = 16;
				break;
			case 14:iMissionType2 = 17;
				break;
			default:iMissionType2 = 1;
				break;
			}
		}
		else if (iMissionType == 7)
		{
			switch(iRandomSeed%9)
			{
			case 1:iMissionType2 = 2;
				break;
			case 2:iMissionType2 = 4;
				break;
			case 3:iMissionType2 = 6;
				break;
			case 4:iMissionType2 = 10;
				break;
			case 5:iMissionType2 = 11;
				break;
			case 6:iMissionType2 = 12;
				break;
			case 7:iMissionType2 = 16;
				break;
			case 8:iMissionType2 = 17;
				break;
			default:iMissionType2 = 1;
				break;
			}
		}
		else if (iMissionType == 8)
		{
			switch(iRandomSeed%8)
			{
			case 1:iMissionType2 = 3;
				break;
			case 2:iMissionType2 = 4;
				break;
			case 3:iMissionType2 = 6;
				break;
			case 4:iMissionType2 = 11;
				break;
			case 5:iMissionType2 = 12;
				break;
			case 6:iMissionType2 = 16;
				break;
			case 7:iMissionType2 = 17;
				break;
			default:iMissionType2 = 1;
				break;
			}
		}
		else if (iMissionType == 9)
		{
			// Primary types 9 and 13 share this same table.
			switch(iRandomSeed%8)
			{
			case 1:iMissionType2 = 4;
				break;
			case 2:iMissionType2 = 6;
				break;
			case 3:iMissionType2 = 11;
				break;
			case 4:iMissionType2 = 12;
				break;
			case 5:iMissionType2 = 15;
				break;
			case 6:iMissionType2 = 16;
				break;
			case 7:iMissionType2 = 17;
				break;
			default:iMissionType2 = 1;
				break;
			}
		}
		else if (iMissionType == 10)
		{
			switch(iRandomSeed%10)
			{
			case 1:iMissionType2 = 4;
				break;
			case 2:iMissionType2 = 5;
				break;
			case 3:iMissionType2 = 6;
				break;
			case 4:iMissionType2 = 7;
				break;
			case 5:iMissionType2 = 11;
				break;
			case 6:iMissionType2 = 12;
				break;
			case 7:iMissionType2 = 15;
				break;
			case 8:iMissionType2 = 16;
				break;
			case 9:iMissionType2 = 17;
				break;
			default:iMissionType2 = 3;
				break;
			}
		}
		else if (iMissionType == 11)
		{
			// Primary types 11 and 12 share this same table; neither table can yield the other
			// type.
			switch(iRandomSeed%15)
			{
			case 1:iMissionType2 = 2;
				break;
			case 2:iMissionType2 = 3;
				break;
			case 3:iMissionType2 = 4;
				break;
			case 4:iMissionType2 = 5;
				break;
			case 5:iMissionType2 = 6;
				break;
			case 6:iMissionType2 = 7;
				break;
			case 7:iMissionType2 = 8;
				break;
			case 8:iMissionType2 = 9;
				break;
			case 9:iMissionType2 = 10;
				break;
			case 10:iMissionType2 = 13;
				break;
			case 11:iMissionType2 = 14;
				break;
			case 12:iMissionType2 = 15;
				break;
			case 13:iMissionType2 = 16;
				break;
			case 14:iMissionType2 = 17;
				break;
			default:iMissionType2 = 1;
				break;
			}
		}
		else if (iMissionType == 12)
		{
			switch(iRandomSeed%15)
			{
			case 1:iMissionType2 = 2;
				break;
			case 2:iMissionType2 = 3;
				break;
			case 3:iMissionType2 = 4;
				break;
			case 4:iMissionType2 = 5;
				break;
			case 5:iMissionType2 = 6;
				break;
			case 6:iMissionType2 = 7;
				break;
			case 7:iMissionType2 = 8;
				break;
			case 8:iMissionType2 = 9;
				break;
			case 9:iMissionType2 = 10;
				break;
			case 10:iMissionType2 = 13;
				break;
			case 11:iMissionType2 = 14;
				break;
			case 12:iMissionType2 = 15;
				break;
			case 13:iMissionType2 = 16;
				break;
			case 14:iMissionType2 = 17;
				break;
			default:iMissionType2 = 1;
				break;
			}
		}
		else if (iMissionType == 13)
		{
			switch(iRandomSeed%8)
			{
			case 1:iMissionType2 = 4;
				break;
			case 2:iMissionType2 = 6;
				break;
			case 3:iMissionType2 = 11;
				break;
			case 4:iMissionType2 = 12;
				break;
			case 5:iMissionType2 = 15;
				break;
			case 6:iMissionType2 = 16;
				break;
			case 7:iMissionType2 = 17;
				break;
			default:iMissionType2 = 1;
				break;
			}
		}
		else if (iMissionType == 14)
		{
			switch(iRandomSeed%5)
			{
			case 1:iMissionType2 = 11;
				break;
			case 2:iMissionType2 = 12;
				break;
			case 3:iMissionType2 = 15;
				break;
			case 4:iMissionType2 = 16;
				break;
			default:iMissionType2 = 4;
				break;
			}
		}
		else if (iMissionType == 15)
		{
			switch(iRandomSeed%12)
			{
			case 1:iMissionType2 = 2;
				break;
			case 2:iMissionType2 = 4;
				break;
			case 3:iMissionType2 = 5;
				break;
			case 4:iMissionType2 = 6;
				break;
			case 5:iMissionType2 = 9;
				break;
			case 6:iMissionType2 = 10;
				break;
			case 7:iMissionType2 = 11;
				break;
			case 8:iMissionType2 = 12;
				break;
			case 9:iMissionType2 = 13;
				break;
			case 10:iMissionType2 = 14;
				break;
			case 11:iMissionType2 = 16;
				break;
			default:iMissionType2 = 1;
				break;
			}
		}
		else if (iMissionType == 16)
		{
			 switch(iRandomSeed%16)
			 {
			 case 1:iMissionType2 = 2;
			 	break;
			 case 2:iMissionType2 = 3;
				break;
			 case 3:iMissionType2 = 4;
				break;
			 case 4:iMissionType2 = 5;
				break;
			 case 5:iMissionType2 = 6;
				break;
			 case 6:iMissionType2 = 7;
				break;
			 case 7:iMissionType2 = 8;
				break;
			 case 8:iMissionType2 = 9;
				break;
			 case 9:iMissionType2 = 10;
				break;
			 case 10:iMissionType2 = 11;
				break;
			 case 11:iMissionType2 = 12;
				break;
			 case 12:iMissionType2 = 13;
				break;
			 case 13:iMissionType2 = 14;
				break;
			 case 14:iMissionType2 = 15;
				break;
			 case 15:iMissionType2 = 17;
				break;
			 default:iMissionType2 = 1;
				break;
			 }
		}
		else if (iMissionType == 17)
		{
			switch(iRandomSeed%12)
			{
			case 1:iMissionType2 = 2;
				break;
			case 2:iMissionType2 = 5;
				break;
			case 3:iMissionType2 = 6;
				break;
			case 4:iMissionType2 = 7;
				break;
			case 5:iMissionType2 = 8;
				break;
			case 6:iMissionType2 = 9;
				break;
			case 7:iMissionType2 = 10;
				break;
			case 8:iMissionType2 = 11;
				break;
			case 9:iMissionType2 = 12;
				break;
			case 10:iMissionType2 = 13;
				break;
			case 11:iMissionType2 = 16;
				break;
			default:iMissionType2 = 1;
				break;
			}
		}

		// Length adjustments run in order, each acting on the result of the previous step.
		// Example: base 51 with type 15 gives 28+102/5=28+20=48 in integer math.
		if (iMissionType == 15 || iMissionType2 == 15)
		{
			this.iRoadLength = 28 + (iRoadLength*2/5);
		}
		if (iMissionType == 3 || iMissionType2 == 3)
		{
			this.iRoadLength = iRoadLength - 30;
		}
		if (iMissionType == 14 || iMissionType2 == 14)
		{
			this.iRoadLength = iRoadLength - 12;
		}
		// Map adjustments chain in order. IDs 12..14 drop by 3 for type 6 or 11. The type 7 step
		// reads the already-shifted value, so map 13 with types 6 and 7 goes 13 to 10 to 4.
		this.iMapID = iMapID;
		if (iMissionType == 6 || iMissionType==11 || iMissionType2==6 || iMissionType2==11)
		{
			if (iMapID>11&&iMapID<15)
				this.iMapID = iMapID-3;
		}
		if (iMissionType==7||iMissionType2==7)
		{
			if(this.iMapID>5&&this.iMapID<12)
				this.iMapID = this.iMapID-6;
		}
		if (iMissionType==14||iMissionType2==14)
		{
			// Folds a non-negative ID into 6..11; for example, map 13 becomes 6+1=7.
			this.iMapID=6+this.iMapID%6;
		}
		// Time depends on the final map ID. IDs below 6 gain 0.02 per road unit, so length 51 adds
		// 1.02. IDs 6..11 lose 0.005 per unit. Higher IDs are unchanged.
		if(this.iMapID < 6)
		{
			this.fTimeLeft = this.fTimeLeft + this.iRoadLength*0.02f;
		}
		if(this.iMapID >5 && this.iMapID < 12)
		{
			this.fTimeLeft = this.fTimeLeft - this.iRoadLength*0.005f;
		}
		if (iMissionType == 0)
			this.fTimeLeft = this.fTimeLeft - 0.3f;
		if (iMissionType==21)
			this.fTimeLeft = this.fTimeLeft + 1;
		if(iMissionType == 14||iMissionType2==14)
			this.fTimeLeft = this.fTimeLeft + 1;
		if (iMissionType == 5||iMissionType2==5)
			this.fTimeLeft = this.fTimeLeft + 2;
		if(iMissionType==8||iMissionType2==8)
			this.fTimeLeft = this.fTimeLeft + 1;
		if(iMissionType==10||iMissionType2==10)
			this.fTimeLeft = this.fTimeLeft + 1;
		if(iMissionType == 13|| iMissionType2==13)
			this.fTimeLeft = this.fTimeLeft + 1;
		if(iMissionType == 17|| iMissionType2==17)
			this.fTimeLeft = this.fTimeLeft + 3;
		// These two bonuses scale with the time accumulated so far, so their position after the
		// flat bonuses matters. Example: 40 with type 12 becomes 40+0.8+0.5=41.3.
		if(iMissionType == 12|| iMissionType2==12)
			this.fTimeLeft = this.fTimeLeft + (0.02f*this.fTimeLeft + 0.5f);
		if(iMissionType == 11|| iMissionType2==11)
			this.fTimeLeft = this.fTimeLeft + (0.05f*this.fTimeLeft + 1.0f);
		// Any secondary type adds 0.75. That is cut to 0.25 when type 6 is involved, but only when
		// a secondary type exists.
		if (iMissionType2>=0)
		{
			this.fTimeLeft = this.fTimeLeft + 0.75f;
			if (iMissionType ==6 || iMissionType2==6)
				this.fTimeLeft = this.fTimeLeft - 0.5f;
		}
		// A negative car class gives 3 extra seconds.
		if (iCarClassic<0)
			this.fTimeLeft = this.fTimeLeft + 3;
	}
	/**
	 * Applies no derived adjustments, and the int time is widened to float. Car class, iPR,
	 * requirement and the other fields keep their earlier values.
	 */
	public void setManual(int iMissionType, int iMapID, int iRoadLength, int fTimeLeft)
	{
		this.iMissionType = iMissionType;
		this.iMissionType2 = -1;
		this.iMapID = iMapID;
		this.iRoadLength = iRoadLength;
		this.fTimeLeft = fTimeLeft;
	}
}
