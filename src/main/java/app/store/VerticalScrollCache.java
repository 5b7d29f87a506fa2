/*
 * Keeps up to ten scrollable panels' geometry and vertical scroll offsets in parallel static
 * arrays keyed by a string id. addEntry allocates the arrays on first use and claims a slot, and
 * each later call finds it through indexOf. handleInput, called per frame, moves the offset (5) by
 * 10 for key 1 or key 2, or by pointer drags inside the view or on the bar beside it, always
 * keeping it within content height (7) minus view height (3). autoScroll advances the offset over
 * time, and drawBar draws the bar through TipPanel from the same state.
 */
package app.store;

import app.GameFlow;
import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class VerticalScrollCache {

	/**
	 * Pointer y from the previous frame of a drag inside the view; -1 means no drag is under way.
	 */
	public static short dragStartY[];
	/**
	 * Previous pointer y for a drag on the bar beside the view, -1 when idle.
	 */
	public static short barDragStartY[];
	public static String entryIds[];
	public static short entryStates[][];
    //0-x 起点；1-y 起点；2-width
    //3-height
    //5-偏移量 0
    //6-最大宽度 0
    //7-最大高度 0
	
	public static int addEntry(String id,short[] state){
		if(entryIds == null ) initCache();
		int idx = indexOf(id);
		if(idx >= 0 ) {
			return 2;
		}else{
			//找空位
		    for (int i = 0; i < entryIds.length; i++) {
				if(entryIds[i] == null) {
					idx = i;
					entryIds[i] = id;
					entryStates[i] = new short[8];
					for (int j = 0; j < state.length; j++) {
						entryStates[idx][j] = state[j];
					}
					return 0;
				}
			}
		} 
		BaseUtil.println("添加信息面板缓冲区溢出！") ;
		entryIds = new String[10];
		entryStates = new short[10][];
		for (int i = 0; i < entryIds.length; i++) {
			if(entryIds[i] == null) {
				idx = i;
				entryIds[i] = id;
				entryStates[i] = new short[8];
				for (int j = 0; j < state.length; j++) {
					entryStates[idx][j] = state[j];
				}
			    BaseUtil.println("删除缓存并添加信息面板缓冲区成功！") ;
			    return 0;
			}
		}
		
		return 1;
    }
	
	
	public static void initCache(){
		entryIds = new String[10];
		entryStates = new short[10][];
		dragStartY = new  short[10];
		barDragStartY = new short[10];
		for(int i = 0; i < dragStartY.length; i++) {
			dragStartY[i] = -1;
			barDragStartY[i] = -1;
		}
		
	}
	
	/**
	 * Known ids get the cache's own array, so writes change the entry; unknown ids get a new zero
	 * array.
	 */
	public static short[] getState(String id){
		int idx = indexOf(id);
		if( idx >= 0) {
			return entryStates[idx];
		}else {
			return new short[]{0,0,0,0,0,0,0,0};
		}
	}
	
	/**
	 * The offset is written without clamping to the scroll range.
	 */
	public static void setOffset(String id,int offset){
		int idx = indexOf(id);
		if( idx >= 0) {
			 entryStates[idx][5] = (short)offset;
		}
	}
	
	/**
	 * Returns the first slot whose id equals the argument, or -1; a null id throws once any slot
	 * is occupied.
	 */
	public static int indexOf(String id) {
		int idx = -1;
		if(entryIds == null ) return idx;
		for (int i = 0; i < entryIds.length; i++) {
			if(entryIds[i] != null && id.equals(entryIds[i])) {
				idx = i;
				break;
			}
		}
		return idx;
	}
	
	
	
	/**
	 * The slot's drag origins stay as they are for whichever entry reuses the slot.
	 */
	public static void  removeEntry(String id){
		int idx = indexOf(id);
		if(idx >= 0) {
			entryIds[idx] = null;
			entryStates[idx] = null;
		}
	}
	
	
	/**
	 * Only ids and states are dropped; the next addEntry rebuilds them through initCache, which
	 * also resets the drag origins.
	 */
	public static void clearCache(){
		entryIds = null;
		entryStates = null;
	}
	
	

	public  static void setRange(String id , int width,int height){
        int idx = indexOf(id);
		if(idx >= 0 ) {
			entryStates[idx][6] = (short) width;
			entryStates[idx][7] = (short) height;
		}
	}
	
	
	
	
	/**
	 * Returns -1 for an unknown id, 1 for key 1 at offset 0, 2 for key 2 when no further scroll is
	 * possible, otherwise 0. The keys are checked first, so a frame with either pressed skips
	 * pointer handling.
	 */
	public static int handleInput(String id,int whichScr) {
        int viewheight = 0;
        int viewwidth = 0;
        viewheight = BaseRes.getResHeight(4460, 0)	;
        viewwidth = BaseRes.getResWidth(4460, 0);
        int idx = indexOf(id);
        if( idx < 0){
        	return -1;
        }
        if((whichScr & 1) == 1 && (BaseInput.isSingleKeyPressed(1) 
    				 || BaseInput.isSteadyKeyPressed(1))) {
    	        if( entryStates[idx][5] == 0) {
    	             return 1;
    	        }else {
    	            // Each press or held frame moves 10 toward 0: offset 15 becomes 5, then 0.
    	            int d = 10;
    		       	 entryStates[idx][5]-=d;
    		  	      if(entryStates[idx][5]<0) {
    		  	    	 entryStates[idx][5] = 0;
    		  	     }
    	        }
    	     }else if((whichScr & 1) == 1 && (BaseInput.isSingleKeyPressed(2)
    	    	     || BaseInput.isSteadyKeyPressed(2))) {
    	    	 // Content 300 high in a 120-high view gives range 180; from offset 175 a step
    	    	 // reaches 185 and is clamped to 180, after which key 2 returns 2.
    	    	 int range = entryStates[idx][7] - entryStates[idx][3];
                 if(range <= 0) {
                	 return 2;
                 }else{
                	 if(entryStates[idx][5] == range) {
                		 return 2;
                	 }
                	 int d = 10;
                	 entryStates[idx][5] += d;
                	 if( entryStates[idx][5] > range) {
                		 entryStates[idx][5] = (short) range;
                	 }
                	 
                 }
    	     }else if((whichScr & 2) == 2){
    	    	 int barVOffset = entryStates[idx][5];
    	         int ibarheight = entryStates[idx][3] - viewheight;
    	      	 int iTotalHeight = entryStates[idx][7] ;
    	      	 int iTobBase = entryStates[idx][1];
    	      	 int barY = 0;
    	      	 if(iTotalHeight - entryStates[idx][3]> 0) {
    	      		barY = ibarheight * barVOffset / (iTotalHeight - entryStates[idx][3]);
    	      	 }
    	      	 
    	      	
    	     	 // Pointer scrolling applies only while the content is taller than the view;
    	     	 // otherwise the offset is forced to 0.
    	     	 if (iTotalHeight - entryStates[idx][3]> 0) {
    	     	  if (TipPanel.isSlotHit(entryStates[idx][0],entryStates[idx][1],entryStates[idx][2],entryStates[idx][3])) {
    	     		 
    	     		 if (BaseInput.isPointerAction(8, 0, 0, BaseUtil.getScreenW(),
     		                BaseUtil.getScreenH())) {
       	     			 int y = BaseInput.getPointY();
       	     			 if(dragStartY[idx] == -1){
       	     				 dragStartY[idx] = (short)y;
       	     			 }else{
       	     				 //滚动面板
       	                	 entryStates[idx][5] += dragStartY[idx]-y;
       	                	 int range = entryStates[idx][7] - entryStates[idx][3];
       	                	 if(entryStates[idx][5] > range) {
       	    	            	 entryStates[idx][5] = (short) range;
       	    	             }else if( entryStates[idx][5] < 0) {
       	    	            	 entryStates[idx][5] = 0;
       	    	             }
       	                     dragStartY[idx] = (short)y;
       	     			 }
       	     			
    	              }
    	     	  }else if( TipPanel.isSlotHit(entryStates[idx][0]+entryStates[idx][2]- 5,entryStates[idx][1],35,entryStates[idx][3])){
    	     		 // The bar area starts five pixels inside the right edge, is 35 wide and spans
    	     		 // the view's height.
    	     		 int y = BaseInput.getPointY();
  	     			 if(barDragStartY[idx] == -1){
  	     				 barDragStartY[idx] = (short)y;
  	     			 }else{
  	     				// The view height (3) is passed both as the bar length and as the visible
  	     				// size, with content height and offset.
  	     				int v = TipPanel.computeScrollOffset(0, entryStates[idx][0]+entryStates[idx][2],
  	     						                 entryStates[idx][1], entryStates[idx][3], entryStates[idx][3], entryStates[idx][7], 
  	     						                  entryStates[idx][5] ,barDragStartY[idx]);
  	     				barDragStartY[idx] = (short)y;
  	     				 // -1 and -2 step by 1000; the clamp below limits the result to 0..range.
  	     				 if(v == -1){
  	     					entryStates[idx][5] -= 1000; 
  	     				 }else if( v == -2){
  	     					entryStates[idx][5] += 1000; 
  	     				 }else{
  	     					entryStates[idx][5] = (short)v; 
  	     				 }
  	     			
	     				 if(entryStates[idx][5] < 0){
  	     					 entryStates[idx][5] = 0;
  	     				 }else if( entryStates[idx][5] > (entryStates[idx][7] - entryStates[idx][3])){
  	     					 entryStates[idx][5] = (short) (entryStates[idx][7] - entryStates[idx][3]);
  	     				 }
  	     			 }
    	     	  }else{
    	     		// Leaving both areas ends any drag, so a later hit starts fresh.
    	     		dragStartY[idx] = -1;
    	     		barDragStartY[idx] = -1;
    	     	  }
    	     	 }else{
    	    	   entryStates[idx][5] = 0;
    	     	 }
    	     	 
    	     }
		 return 0;
    }

	
	/**
	 * Returns -1 for an unknown id, 0 before the interval elapses, 2 if the content fits, and 3
	 * after a step.
	 */
	public static int autoScroll(String id ,long interval,long startTime) {
		// With startTime 0 the elapsed time is zero, so only an interval of zero or less counts as
		// elapsed.
		if(startTime == 0) startTime = GameFlow.currentTimeMs();
		boolean e = GameFlow.currentTimeMs()-startTime >= interval;
		int idx = indexOf(id);
		if( idx < 0){
			return -1;
		}
		int range = entryStates[idx][7] - entryStates[idx][3];
		if( e  ){
			if( range > 0) {
				   // The offset rises by one per call and goes back to 0 once offset minus view
				   // height reaches or passes range.
				   if(entryStates[idx][5] - entryStates[idx][3] ==  range) {
					   entryStates[idx][5] = 0;
					   return 3;
				   }
				   entryStates[idx][5]++;
				  
				   if( entryStates[idx][5] - entryStates[idx][3]  > range) {
					   entryStates[idx][5] = 0;
				   }
				   return 3;
			}else {
				return 2;
			 }
		}else {
			return 0;
		}
		
	}
	
	/**
	 * Draws only when the content is taller than the view and reports whether it drew; the caller
	 * supplies x, y and width.
	 */
	public static boolean drawBar(String id,int x,int y,int w) {
		int idx = indexOf(id);
		if(idx >= 0 && entryStates[idx][3] < entryStates[idx][7]) {
			//调用9宫格绘制
			TipPanel.drawNineSlice(0, x, y, w, entryStates[idx][3], entryStates[idx][7], entryStates[idx][5]);
	    	return true;
		}
		return false;
	}
}
