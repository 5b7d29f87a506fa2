/*
 * Keeps up to ten scrollable panels' geometry and horizontal scroll offsets in parallel static
 * arrays keyed by a string id, and turns pointer drags into offset changes. addEntry allocates the
 * arrays on first use and claims the first free slot, and every other call finds that slot through
 * indexOf. handleInput is called per frame for a registered id; it reads the pointer from
 * BaseInput and hit-tests areas through TipPanel. Drag origins are kept per slot in dragStartX and
 * barDragStartX, where -1 means no drag is under way. Before the arrays exist, calls find no slot
 * and change nothing, and getState returns zeros.
 */
package app.store;

import app.ui2.TipPanel;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class HorizontalScrollCache {

	/**
	 * Pointer x from the previous frame of a drag inside the view; while it is -1, the next frame
	 * only records a start.
	 */
	public static short dragStartX[];
	/**
	 * Previous pointer position for a drag on the bar; handleInput stores the pointer's y here.
	 */
	public static short barDragStartX[];
	/**
	 * Slot i of entryStates belongs to entryIds[i]; a null id marks a free slot.
	 */
	public static String entryIds[];
	public static short entryStates[][];
    //0-x 起点；1-y 起点；2-width
    //3-height
    //4-横向偏移量
    //5-偏移量 0
    //6-最大宽度 0
    //7-最大高度 0
	
	public static void initCache(){
		// Fixes the capacity at ten slots; calling it again drops every registered entry.
		entryIds = new String[10];
		entryStates = new short[10][];
		dragStartX = new  short[10];
		barDragStartX = new short[10];
		for(int i = 0; i < dragStartX.length; i++) {
			dragStartX[i] = -1;
			barDragStartX[i] = -1;
		}
		
	}

	/**
	 * Copies into the existing slot array, so a null state changes nothing and a state longer than
	 * eight values throws.
	 */
	public static void setState(String id,short[] state){
        int idx = indexOf(id);
		if( idx >= 0) {
			int l = state == null ? 0 :state.length;
			for(int i = 0; i < l; i++) {
				entryStates[idx][i] = state[i];
			}
		}
	}
	
	/**
	 * Known ids get the cache's own array, so writes to it change the entry; unknown ids get a new
	 * zero array.
	 */
	public static short[] getState(String id){
		int idx = indexOf(id);
		if( idx >= 0) {
			return entryStates[idx];
		}else {
			return new short[]{0,0,0,0,0,0,0,0};
		}
	}
	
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
	 * Returns 2 if the id is already present, leaving its state as it is, and 0 once stored; a
	 * state longer than eight values throws.
	 */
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
		// With all ten slots taken, every entry is discarded and the new id lands in slot 0; the
		// drag arrays are not reset.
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
	
	public static void  removeEntry(String id){
		int idx = indexOf(id);
		if(idx >= 0) {
			entryIds[idx] = null;
			entryStates[idx] = null;
		}
	}
	
    public  static void setRange(String id , int width,int height){
        int idx = indexOf(id);
		if(idx >= 0 ) {
			entryStates[idx][6] = (short) width;
			entryStates[idx][7] = (short) height;
		}
	}
	
	/**
	 * Returns -1 for an unknown id, else 0; only bit 2 of whichScr enables scrolling, and only
	 * when the maximum width (6) exceeds the width (2).
	 */
	public static int handleInput(String id,int whichScr) {
        int viewheight = BaseRes.getResHeight(4460, 0)	;
        int viewwidth = BaseRes.getResWidth(4460, 0);
        int idx = indexOf(id);
        if( idx < 0){
        	return -1;
        }
        if((whichScr & 2) == 2 ){
        	if(entryStates[idx][6] - entryStates[idx][2] > 0 ){
        		if(TipPanel.isSlotHit(entryStates[idx][0],entryStates[idx][1],entryStates[idx][2],entryStates[idx][3])){
        			 if (BaseInput.isPointerAction(8, 0, 0, BaseUtil.getScreenW(),
      		                BaseUtil.getScreenH())) {
        				 
        				  int x = BaseInput.getPointX();
        				  if(dragStartX[idx] == -1){
        					  dragStartX[idx] = (short)x;
        				  }else{
        					  // Moving left raises the offset: x from 100 to 80 adds 20, then it
        					  // is clamped to 0..range, e.g. 200 for a maximum width of 500 and a
        					  // width of 300.
        					  entryStates[idx][4] += dragStartX[idx]-x;
          	                  int range = entryStates[idx][6] - entryStates[idx][2];
          	                  if(entryStates[idx][4] > range) {
          	    	            	 entryStates[idx][4] = (short) range;
          	    	          }else if( entryStates[idx][4] < 0) {
          	    	            	 entryStates[idx][4] = 0;
          	    	          }
          	                   dragStartX[idx] = (short)x;
        				  }
        			 }
        			
        		}else if( TipPanel.isSlotHit(entryStates[idx][0]+entryStates[idx][2]- 5,entryStates[idx][1],35,entryStates[idx][3])){
      	     		 // The bar area starts five pixels inside the right edge, is 35 wide and spans
      	     		 // the view's height.
      	     		 int x = BaseInput.getPointY();
    	     		 if(barDragStartX[idx] == -1){
    	     			barDragStartX[idx] = (short)x;
    	     		 }else{
    	     			// The bar beside the view is dragged along its height, as the vertical
    	     			// cache's bar; computeScrollOffset maps that drag onto the width (2), max
    	     			// width (6) and horizontal offset (4).
    	     			int v = TipPanel.computeScrollOffset(0, entryStates[idx][0]+entryStates[idx][2],
        						                 entryStates[idx][1], entryStates[idx][3], entryStates[idx][2], entryStates[idx][6], 
        						                  entryStates[idx][4] ,barDragStartX[idx]);
  	    				 barDragStartX[idx] = (short)x;
  	    				 // -1 and -2 step by 1000, and the clamp below limits the result to
  	    				 // 0..range.
  	    				 if(v == -1){
  	    					entryStates[idx][4] -= 1000; 
  	    				 }else if( v == -2){
  	    					entryStates[idx][4] += 1000; 
  	    				 }else{
  	    					entryStates[idx][4] = (short)v; 
  	    				 }
	     				 if(entryStates[idx][4] < 0){
  	     					 entryStates[idx][4] = 0;
  	     				 }else if( entryStates[idx][4] > (entryStates[idx][6] - entryStates[idx][2])){
  	     					 entryStates[idx][4] = (short) (entryStates[idx][6] - entryStates[idx][2]);
  	     				 }
    	     		 }
      	     	}else{
      	     		// Leaving both areas ends any drag, so a later hit starts fresh instead of
      	     		// jumping by the distance moved outside.
      	     		dragStartX[idx] = -1;
      	     		barDragStartX[idx] = -1;
      	     	}
        	}else{
        		entryStates[idx][5] = 0;
        	}
        }
        
		return 0;
    }

}
