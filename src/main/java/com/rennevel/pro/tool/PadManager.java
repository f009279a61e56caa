/*
 * Owns a fixed pool of 150 touch pads and turns touch begin, move and end events into per-pad
 * state. addPad claims the first slot whose Type is MEPT_NONE and returns its index. showPad or
 * activatePad then enable the pad. The three touch handlers set isOn, isClicked, the steering
 * Angle and the touch offsets for each active pad near the touch. Callers poll getClicked, which
 * clears the flag, so each click is seen once. rx/ry is the draw position, moved by 2 while a
 * click pad is held.
 */
package com.rennevel.pro.tool;

import com.rennevel.pro.GameActivity;
import com.rennevel.pro.GameAssets;

 public class PadManager
{
 public static final int DEF_MAX_SCREENPAD	= 150;


 public final  TouchPad[]	pads;
 /**
  * Counts begun touches minus ended ones, with no clamping.
  */
 public int		m_iTouchCount;

 /**
  * Scratch values shared by onBegan and onMoved, overwritten for each analog pad checked.
  */
 float	length;
 float fAngle;


 public PadManager()
 {
  m_iTouchCount	= 0;
  pads			= new TouchPad[DEF_MAX_SCREENPAD];
  for(int i=0;i<DEF_MAX_SCREENPAD;i++)
  {
   pads[i]=new TouchPad();
  }
 }


 /**
  * Returns early if the pad is already active, so repeated calls leave its pressed and clicked
  * state alone.
  */
 public void	activatePad(int iPadIndex)
 {
  if(pads[iPadIndex].isActive) return;

  pads[iPadIndex].isActive  = true;
  pads[iPadIndex].isVisible = true;
  pads[iPadIndex].isOn      = false;
  pads[iPadIndex].isClicked	= false;

  pads[iPadIndex].rx = pads[iPadIndex].x;
  pads[iPadIndex].ry = pads[iPadIndex].y;
 }

 /**
  * Returns -1 when all 150 slots have a type. A new pad starts inactive and hidden.
  */
 public int addPad(int iType , float x , float y , float szx , float szy )
 {
  for(int i=0;i<DEF_MAX_SCREENPAD;i++)
  {
   if(pads[i].Type==TouchPad.MEPT_NONE)//Null
   {
    pads[i].Type	= iType;
    pads[i].isActive= false;
    pads[i].isVisible=false;
    pads[i].isClicked=false;
    pads[i].x = x;
    pads[i].y = y;
    pads[i].rx	= x;  pads[i].ry	= y;
    pads[i].szx = szx;
    pads[i].szy = szy;
    return i;

   }
  }
  return( -1) ;
 }


 /**
  * Types, positions and sizes are kept, so the slots stay claimed.
  */
 public void	clearPad(){
  for(int i=0;i<DEF_MAX_SCREENPAD;i++)
  {
   pads[i].isActive=false;
   pads[i].isVisible=false;
   pads[i].isOn=false;
   pads[i].isClicked=false;

   pads[i].rx = pads[i].x;
   pads[i].ry = pads[i].y;
  }
 }


 /**
  * Unlike hidePad, this leaves isVisible, rx/ry and Angle as they are.
  */
 public void	deActivatePad(int iPadIndex)
 {
  pads[iPadIndex].isActive = false;
  pads[iPadIndex].isOn	   = false;
  pads[iPadIndex].isClicked = false;
 }


 public void	deActivatePads()
 {
  for(int i=0;i<DEF_MAX_SCREENPAD;i++)
  {
   pads[i].isActive = false;
   pads[i].isOn	    = false;
   pads[i].isClicked = false;

   pads[i].Angle	= 0;

   pads[i].rx = pads[i].x;
   pads[i].ry = pads[i].y;
  }
 }


 /**
  * Reading consumes the click: the flag is reset, so a second call returns false until the next
  * click. The sound plays only for a reported click when sound is on.
  */
 public boolean getClicked(int iPadIndex){
  boolean bClicked;

  bClicked= pads[iPadIndex].isClicked;
  if(bClicked&&!GameActivity.mSaveGame.soundDisabled){

   if(GameAssets.soundClick!=null) GameAssets.soundClick.play(1);}

  pads[iPadIndex].isClicked = false;

  return(bClicked) ;
 }


 /**
  * Returns the array element itself, so callers see and can change live pad state.
  */
 public TouchPad	getPadInfo(int iPadIndex){return(pads[iPadIndex]);}

 public void	hidePad(int iPadIndex){
  pads[iPadIndex].isActive = false;
  pads[iPadIndex].isVisible = false;
  pads[iPadIndex].isOn      = false;
  pads[iPadIndex].isClicked = false;
 }


 public void	onBegan(float x, float y){
  m_iTouchCount++;

  //======
  for(int i=0;i<DEF_MAX_SCREENPAD;i++)
  {
   if(pads[i].isActive)
   {
    // Touches up to 32 outside a pad's box still reach it. Button-type pads then run the exact box
    // test below.
    if(x<pads[i].x-pads[i].szx-32||x>pads[i].x+pads[i].szx+32||y<pads[i].y-pads[i].szy-32||y>pads[i].y+pads[i].szy+32) continue;
    if(pads[i].Type==TouchPad.MEPT_ANALOG)//Steering wheel.
    {
     // Manhattan distance from the wheel centre. A touch 10 right and 10 down gives 20, which is
     // under 24 and counts as a click.
     length=Math.abs(x-pads[i].x)+Math.abs(y-pads[i].y);

     if(length<24) pads[i].isClicked=true;//If clicked

     // Rotation is tracked only between 1 and 180 from the centre, so a touch on the centre point
     // is ignored.
     if(length<180&&length>1)
     {
      // 57.29578 converts radians to degrees.
      fAngle=(float)(Math.atan2((y-pads[i].y),(x-pads[i].x))*57.295780181884765625f);

      while(fAngle<0) fAngle+=360f;
      while(fAngle>360) fAngle-=360f;

      // The first contact only records AngleLast, so a new touch never jumps the wheel.
      if(pads[i].isOn){
       float fDeltaAngle=fAngle-pads[i].AngleLast;

       while(fDeltaAngle> 180f) fDeltaAngle-=360f;
       while(fDeltaAngle<-180f) fDeltaAngle+=360f;

       // The step is wrapped into ±180, then clamped to ±25, and the total is held to ±540. Going
       // from 350 to 10 degrees gives a step of +20, not -340.
       if(fDeltaAngle> 25f) fDeltaAngle =25f;
       if(fDeltaAngle<-25f) fDeltaAngle =-25f;

       pads[i].Angle+=fDeltaAngle;
       if(pads[i].Angle> 540) pads[i].Angle= 540;
       if(pads[i].Angle<-540) pads[i].Angle=-540;
      }

      pads[i].AngleLast	= fAngle;
      pads[i].isOn		= true;
     }


    }

    if(pads[i].Type==TouchPad.MEPT_BUTTON||pads[i].Type==TouchPad.MEPT_CLICK||pads[i].Type==TouchPad.MEPT_GEAR){
     // The inequalities are strict, so a touch exactly on the edge counts as outside.
     if(x<=pads[i].x-pads[i].szx||x>=pads[i].x+pads[i].szx||y<=pads[i].y-pads[i].szy||y>=pads[i].y+pads[i].szy)
      pads[i].isOn=false;
     else { pads[i].isOn=true;
      // Both pairs are relative to the pad centre. On a begin event, the press point cpx/cpy and
      // the current point cx/cy start out equal.
      pads[i].cpx=x-pads[i].x;
      pads[i].cpy=y-pads[i].y;

      pads[i].cx=x-pads[i].x;
      pads[i].cy=y-pads[i].y;

     }

     if(pads[i].Type==TouchPad.MEPT_CLICK)
     {		if(pads[i].isOn){pads[i].rx = pads[i].x + 2; pads[i].ry = pads[i].y + 2;}else{pads[i].rx = pads[i].x; pads[i].ry = pads[i].y;};
     }

    }
   }
  }


 }

 /**
  * Reverses onBegan. Ending a touch on a click pad that is still on reports the click.
  */
 public void	onEnded(float x, float y)
 {
  m_iTouchCount--;

  for(int i=0;i<DEF_MAX_SCREENPAD;i++)
  {
   if(pads[i].isActive)
   {
    // Pads within the 50 margin but outside the box only get rx/ry reset, so a click pad drawn as
    // pressed returns to its rest position.
    if(x<pads[i].x-pads[i].szx-50||x>pads[i].x+pads[i].szx+50||y<pads[i].y-pads[i].szy-50||y>pads[i].y+pads[i].szy+50) continue;//test boundary.

    pads[i].rx = pads[i].x;
    pads[i].ry = pads[i].y;

    if(x<pads[i].x-pads[i].szx||x>pads[i].x+pads[i].szx||y<pads[i].y-pads[i].szy||y>pads[i].y+pads[i].szy)
     continue;

    switch(pads[i].Type)
    {
     case TouchPad.MEPT_ANALOG	:pads[i].isClicked=false;//It is Ended.
      break;

     case TouchPad.MEPT_CLICK	:
      // If the finger slid off, onMoved already cleared isOn, so that touch produces no click.
      if(pads[i].isOn) pads[i].isClicked = true;//It was a click.
      break;
    }

    pads[i].isOn=false;
   }
  }

 }

 /**
  * Follows a dragged touch. The wheel is tracked out to 200, and each rotation step is clamped to
  * ±50 instead of ±25.
  */
 public void	onMoved(float x, float y)
 {

  for(int i=0;i<DEF_MAX_SCREENPAD;i++)
  {
   if(pads[i].isActive)
   {
    if(x<pads[i].x-pads[i].szx-50||x>pads[i].x+pads[i].szx+50||y<pads[i].y-pads[i].szy-50||y>pads[i].y+pads[i].szy+50) continue;//test boundary.
    if(pads[i].Type==TouchPad.MEPT_ANALOG){//Steering wheel.
     length=Math.abs(x-pads[i].x)+Math.abs(y-pads[i].y);
     if(length<200&&length>1){
      fAngle=(float)(Math.atan2((y-pads[i].y),(x-pads[i].x))*57.295780181884765625f);

      while(fAngle<0) fAngle+=360f;
      while(fAngle>360) fAngle-=360f;

      if(pads[i].isOn){
       float fDeltaAngle=fAngle-pads[i].AngleLast;

       while(fDeltaAngle>180) fDeltaAngle-=360;
       while(fDeltaAngle<-180) fDeltaAngle+=360;

       if(fDeltaAngle>50) fDeltaAngle =50;
       if(fDeltaAngle<-50) fDeltaAngle =-50;

       pads[i].Angle+=fDeltaAngle;
       if(pads[i].Angle>540) pads[i].Angle=540;
       if(pads[i].Angle<-540) pads[i].Angle=-540;
      }

      pads[i].AngleLast	=fAngle;
      pads[i].isOn =true;

     }
    }

    if(pads[i].Type==TouchPad.MEPT_BUTTON){
     if(x<=pads[i].x-pads[i].szx||x>=pads[i].x+pads[i].szx||y<=pads[i].y-pads[i].szy||y>=pads[i].y+pads[i].szy)
      pads[i].isOn=false;
     else
     {
      pads[i].isOn=true;
     }
    }

    if(pads[i].Type==TouchPad.MEPT_CLICK){
     if(x<=pads[i].x-pads[i].szx||x>=pads[i].x+pads[i].szx||y<=pads[i].y-pads[i].szy||y>=pads[i].y+pads[i].szy)
      pads[i].isOn=false;
     else {
      // cpx/cpy keep the first point inside the pad, while cx/cy follow the finger.
      if(!pads[i].isOn){
       pads[i].cpx=x-pads[i].x;
       pads[i].cpy=y-pads[i].y;
      }
      pads[i].isOn=true;
      pads[i].cx=x-pads[i].x;
      pads[i].cy=y-pads[i].y;
     }
     if(pads[i].isOn){pads[i].rx = pads[i].x + 2; pads[i].ry = pads[i].y + 2;}else{pads[i].rx = pads[i].x; pads[i].ry = pads[i].y;};
    }

    // A gear pad is only switched off here, never on. While the finger is inside, its cx/cy follow
    // it.
    if(pads[i].Type==TouchPad.MEPT_GEAR){
     if(x<=pads[i].x-pads[i].szx||x>=pads[i].x+pads[i].szx||y<=pads[i].y-pads[i].szy||y>=pads[i].y+pads[i].szy){
      pads[i].isOn=false;
     }
     else
     {
      pads[i].cx=x-pads[i].x;
      pads[i].cy=y-pads[i].y;
     }
    }//End.of Type:4
   }
  }
 }




 /**
  * Indexes out of range, including -1 from a full addPad, are ignored. Flags and Angle are left
  * unchanged.
  */
 public void set(int iPadIndex, float x,float y,float szx,float szy) {
  if (iPadIndex < 0) return;
  if (iPadIndex >= DEF_MAX_SCREENPAD) return;
  pads[iPadIndex].x = x;
  pads[iPadIndex].y = y;
  pads[iPadIndex].szx = szx;
  pads[iPadIndex].szy = szy;
  pads[iPadIndex].rx = x;
  pads[iPadIndex].ry = y;
 }


 /**
  * A pad that deActivatePad left visible is not reactivated here. activatePad does that.
  */
 public void	showPad(int iPadIndex){
  if(pads[iPadIndex].isVisible) return;

  pads[iPadIndex].isActive = true;
  pads[iPadIndex].isVisible = true;
  pads[iPadIndex].isOn      = false;
  pads[iPadIndex].isClicked = false;

  pads[iPadIndex].rx = pads[iPadIndex].x;
  pads[iPadIndex].ry = pads[iPadIndex].y;

 }

}
