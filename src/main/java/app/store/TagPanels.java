/*
 * Keeps up to fifteen named tab strips in parallel static arrays that share one slot index; each
 * slot holds bounds, up to twenty items (a sprite-id pair, a text, or both), a selected index and
 * a horizontal scroll offset. addTag or addSmallTag claims a free slot, creating the arrays on
 * first use, and addItem or addStyledItem fills the first empty item slot. Drawing, selection and
 * input look the strip up by name on every call and run ensureLayout first, which fixes each
 * item's x once. Wrap-mode strips go instead through layoutItems, drawWrapped and handleWrapInput
 * as a vertical column. Fling state and dragAnchor are single values shared by all strips.
 */
package app.store;

import app.ui.TipDialog;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

public class TagPanels
{
	// panel style kinds
	public static final byte KIND_SMALL			= 30 ;
	/**
	 * With KIND_FRAMED, arrow sizes come from RES_FRAMED_ARROW instead of iconTable, and every
	 * item gets the same fixed width.
	 */
	public static final byte KIND_FRAMED		= 37 ;
	/**
	 * With KIND_PLAIN, getItemWidth returns the RES_SUFFIX_BORDER width for every item, whatever
	 * its content.
	 */
	public static final byte KIND_PLAIN			= 19 ;
	/**
	 * With KIND_WRAP, each item's width is taken from the bar sprite chosen by its imageIndex
	 * entry.
	 */
	public static final byte KIND_WRAP			= 40 ;

	// background styles
	public static final byte BG_HIGHLIGHT		= 31 ;
	public static final byte BG_COMPACT			= 14 ;
	/**
	 * addItem switches an item to BG_MEDIUM_SHADOW or BG_HEAVY_SHADOW when its sprite is too wide
	 * for the strip kind; addTag's default bgStyle of 23 has the same value.
	 */
	public static final byte BG_MEDIUM_SHADOW	= 23 ;
	public static final byte BG_HEAVY_SHADOW	= 24 ;

	/**
	 * A sixteenth tag is refused: addTag and addSmallTag print a message and return false.
	 */
	private static final int MAX_TAGS			= 15 ;
	/**
	 * Subtracted from each side of the panel width in isOverflowing and selectItem.
	 */
	private static final int BORDER_OFFSET		= 2 ;
	/**
	 * Drawn centred behind the body of a horizontal strip, and at the top left of the list box in
	 * wrap mode.
	 */
	private static final int RES_SCROLL_WHEEL	= 7966 ;
	/**
	 * Used instead of the iconTable sprite as the arrow for KIND_FRAMED strips.
	 */
	private static final int RES_FRAMED_ARROW	= 8527 ;
	/**
	 * Base width for all items, and the minimum width of a text item.
	 */
	private static final int RES_SUFFIX_BORDER	= 1964 ;
/*
	数据
*/
	public static String[]		tagNames ;						// 标签名称表
	/**
	 * Each entry is {x, y, width, height}; the caller's array is stored as is, so later edits to
	 * it move the panel.
	 */
	public static short[][]		tagBounds ;						// 边位置表(边位置，大小)
	/**
	 * Per item, [0] is the normal sprite id and [1] the selected one; the entry is null for a
	 * text-only item.
	 */
	public static short[][][]	tagItems ;						// 选项表(图片：普通/选中)
	public static String[][]	itemTexts ;						// 项目表(文字)
	public static byte[][]		imageIndex ;					// 选项图片样式表
	/**
	 * A byte, so item indices must stay below 128; twenty slots fit.
	 */
	public static byte[]		selectedIndex ;					// 当前选项表
	/**
	 * In pixels, subtracted from itemX when drawing and hit-testing; the code clamps it to be at
	 * least 0.
	 */
	public static short[]		scrollOffset ;					// 滚动位置表
	/**
	 * Set to -1 by initStorage and removeTag.
	 */
	public static byte[]		lastIndex ;
	public static short[] 		panelWidth ;					// 面板实际大小
	/**
	 * Absolute x of each item's left edge; a zero in entry 0 means the strip has not been laid out
	 * yet.
	 */
	public static short[][] 	itemX ;							// 选项X坐标
	public static byte[] 		tagKind ;						// 面板类型
	public static byte[] 		iconType ;						// 图标类型
	public static byte[] 		bgStyle ;						// 边样式表
	public static boolean[]		wrapMode ;						// 换行模式表
	public static boolean[]		highlighted ;					// 高亮标志表

	/**
	 * Eight per-call scroll steps; handleInput adds one entry per call while flingIndex is 0 or
	 * more, and -1 means no fling.
	 */
	public static short[] 		flingSpeeds ;					// 快速滚动速度表

	/**
	 * Pointer x from the previous drag frame, or -1 when no drag is running.
	 */
	public static int			dragAnchor ;					// 拖动起始坐标
	public static short			flingIndex ;					// 快速滚动速度索引

	// icon table: second column is the sprite id
	public static short[][] iconTable ;

	/**
	 * Only column 1 of iconTable, a sprite id, is read in this class; iconType picks the row, and
	 * rows 2 and 3 have no sprite (-1).
	 */
	static
		{
		BaseUtil.getScreenW ( ) ;
		BaseUtil.getScreenH ( ) ;
		// drawTag sizes its arrow strips from row 0 whatever the strip's iconType.
		iconTable = new short[][] {
			{4, 1876, 4},
			{40, 7792, 4},
			{43, -1, 4},
			{44, -1, 4},
		};
		}
/*
	操作
*/
	public static boolean addTag ( String tagName , short[ ] bounds )
		{
		// The storage is created lazily, so the first add works after releaseAll too.
		if ( tagNames == null ) initStorage() ;

		// Names are unique keys; a duplicate changes nothing.
		if ( indexOfTag ( tagName ) >= 0 ) return false ;		// 如果已存在返回false

		// Takes the lowest free slot, including one freed by removeTag.
		for ( int i = 0 ; i < tagNames.length ; i++ )
			{
			if ( tagNames [ i ] == null )
				{
				tagNames	[ i ]	= tagName ;
				tagBounds	[ i ]	= bounds ;
				// Each strip holds at most twenty items; further adds are ignored.
				tagItems 	[ i ] 	= new short[20][] ;
				itemTexts	[ i ]	= new String[20] ;
				imageIndex	[ i ]	= new byte[20] ;
				itemX		[ i ] 	= new short[20] ;
				tagKind		[ i ]	= 0 ;
				bgStyle 	[ i ]   = 23 ;
				iconType	[ i ] 	= 0 ;
				// The initial panel width, used for the content width and overflow tests.
				panelWidth	[ i ]	= bounds [ 2 ] ;
				wrapMode	[ i ]	= false;
				highlighted	[ i ]	= false;

				return true ;
				}
			}

		// Reached only when all MAX_TAGS slots are in use.
		BaseUtil.println( "添加标签面板缓冲区溢出！" ) ;
		return false ;
		}

	/**
	 * Replaces every array, so all existing tags are dropped; item arrays per slot are created
	 * later by the add methods.
	 */
	public static void initStorage ( )
		{
		tagNames		= new String	[MAX_TAGS] ;
		tagBounds		= new short		[MAX_TAGS] [] ;
		tagItems		= new short		[MAX_TAGS] [] [] ;
		itemTexts 		= new String	[MAX_TAGS] [] ;
		selectedIndex   = new byte      [MAX_TAGS] ;
		scrollOffset	= new short		[MAX_TAGS] ;
		itemX 			= new short 	[MAX_TAGS] [] ;
		tagKind 		= new byte      [MAX_TAGS] ;
		iconType		= new byte      [MAX_TAGS] ;
		bgStyle			= new byte      [MAX_TAGS] ;
		BaseExt.getCurPatForm ( ) ;
		lastIndex		= new byte      [MAX_TAGS] ;
		panelWidth 		= new short     [MAX_TAGS] ;
		imageIndex 		= new byte      [MAX_TAGS] [] ;

		// 初始化lastIndex为-1
		for ( int i = 0 ; i < MAX_TAGS ; i++ )	lastIndex[ i ] = -1 ;

		wrapMode	= new boolean	[MAX_TAGS] ;
		highlighted	= new boolean	[MAX_TAGS] ;
		// Eight entries, the same length as the tables handleInput builds for a fling.
		flingSpeeds = new short[8] ;
		flingIndex	= -1 ;
		}

	/**
	 * Draws in layers: the background image clipped to the body, then the framed box, then the
	 * unselected items clipped to the band between the arrows, then the arrows, and last the
	 * selected item so it overlaps its neighbours. Example: with an arrow 10 wide, panelX 20 and
	 * panelWidth 200, clipW = 200 - 24 = 176 and clipX = 20 + 10 + 2 = 32.
	 */
	public static void drawTag ( String tagName )
		{
		int				index			= indexOfTag ( tagName ) ;
		if ( index < 0 )	return ;											// 防止处理不存在的标签

		if ( wrapMode [ index ] )
			{
			drawWrapped ( index , tagName ) ;										// 绘制换行选项
			return ;
			}

		ensureLayout ( tagName ) ;

		// 准备数据
		int 			itemCount	= getItemCount ( tagName ) ;
		short[][]		items 		= tagItems     [ index ] ;
		int				calcX		= 0 ;

		byte			selIdx 		= selectedIndex[ index ] ;
		short 			scroll		= scrollOffset [ index ] ;

		// A negative offset is drawn as 0; the stored value is left unchanged.
		if ( scroll < 0 )	scroll = 0 ;

		short  			curve		= 0 ;

		short 			panelX		= tagBounds[ index ] [ 0 ] ;
		int				panelY		= tagBounds[ index ] [ 1 ] ;
		short			panelW		= tagBounds[ index ] [ 2 ] ;
		int				panelH		= tagBounds[ index ] [ 3 ] ;

		// 计算选项图片大小
		BaseRes.getResWidth ( TipDialog.barSprites [ imageIndex[ index ] [ 0 ] ] [ 0 ] , 0 ) ;
		// h, the height of item 0's bar sprite, is the tab row height; the body starts h pixels
		// below panelY.
		int				h			= BaseRes.getResHeight ( TipDialog.barSprites [ imageIndex[ index ] [ 0 ] ] [ 0 ] , 0 ) ;

		int				clipX 		= 0 ;
		int				clipW 		= 0 ;

		boolean isOverflow = isOverflowing ( index ) ;

		if ( isOverflow )	BaseRes.getResWidth ( iconTable[ 0 ] [ 1 ] , 0 ) ;
		if ( isOverflow )	BaseRes.getResWidth ( iconTable[ 0 ] [ 1 ] , 0 ) ;

		clipW 	= panelWidth [ index ] - ( BaseRes.getResWidth ( iconTable[ 0 ] [ 1 ] , 0 ) * 2 + 4 ) ;
		clipX 	= BaseRes.getResWidth ( iconTable[ 0 ] [ 1 ] , 0 ) + panelX + 2 ;

		// The clip is saved so each clipped layer can restore it.
		int[] clip = BasePaint.getClip ( ) ;

		// 绘制背景面板
		int		bgY		= panelY + h ;
		int		bgH		= panelH - h ;
		BasePaint.setClip ( panelX , bgY , panelW , bgH ) ;

		// Centres the background image within the body, less 4 px: x = panelX + 1 + (panelW - 4 -
		// imageWidth) / 2.
		BaseRes.drawPng ( RES_SCROLL_WHEEL , panelX + 1 + (panelW - 4 - BaseRes.getResWidth ( RES_SCROLL_WHEEL , 0 )) / 2, bgY + 1 + (panelH - 4 - BaseRes.getResHeight ( RES_SCROLL_WHEEL , 0 ))/2 , 0 ) ;

		BasePaint.setClip ( clip[ 0 ] , clip[ 1 ] , clip[ 2 ] , clip[ 3 ] ) ;

		TipDialog.drawFramedBox ( bgStyle [ index ] , panelX , bgY , panelW , bgH + 2 ) ;

		// 绘制非选中
		clip 	= BasePaint.getClip ( ) ;
		int		newY	= panelY - 4 ;

		// The band is 2 px wider on each side and starts 4 px above panelY.
		BasePaint.setClip ( clipX - 2 , newY , clipW + 4 , h + 4 ) ;

		int		calcH = TipDialog.getItemHeight ( imageIndex [ index ] [ 0 ] ) ;

		for ( int i = 0 ; i < itemCount ; i ++ )
			{
			curve = 0 ;

			// The selected item is skipped here and drawn last, on top.
			if ( selIdx == i ) continue ;

			int w = getItemWidth ( index , i ) ;

			// 遍历所有非选项，如果可见则画上来
			calcX = itemX[ index ] [ i ] - scroll + curve ;

			// Items wholly outside the band are not drawn.
			if ( calcX + w < clipX || calcX >= clipX + clipW )	continue ;

			// In this pass, text-only items are not drawn at all.
			if ( items[ i ] == null )
				{
				continue ;
				}
			else
				{
				TipDialog.drawFramedItem ( imageIndex [ index ] [ i ]  , calcX , panelY - 1, items [ i ][ 0 ] , 0 ) ;
				}
			}

		BasePaint.setClip ( clip[ 0 ] , clip[ 1 ] , clip[ 2 ] , clip[ 3 ] ) ;

		// The left arrow appears once scrolled; the right one is drawn at the panel's right edge
		// when the last item is still hidden.
		if ( isScrolled ( index ) )
			BaseRes.drawPng ( iconTable[ iconType[ index ] ] [ 1 ] , panelX - 2 , panelY + 5 , 0 ) ;

		if ( hasOverflowRight ( index ) )
			BaseRes.drawPng ( iconTable[ iconType[ index ] ] [ 1 ] , panelX + panelWidth[ index ] - BaseRes.getResWidth ( iconTable[ 0 ] [ 1 ] , 0 ) + 2 , panelY + 5 , 2 ) ;

		// 绘制选中
		if ( itemCount == 0 )	return ;											// no items (ArmyScreen.menuTabRects): none selected

		// Reloaded from the table; the value matches the copy taken above.
		selIdx = selectedIndex[ index ] ;

		// The selected tab may stick out 4 px past either side of the band and 10 px below it.
		clipX -= 4 ;
		clipW += 8 ;
		h	  += 10 ;

		BasePaint.setClip ( clipX , newY , clipW , h ) ;

		// A text-only selection is drawn as a label with its text; a sprite selection uses its
		// selected sprite, [1].
		if( items[ selIdx ] == null ) TipDialog.drawLabeledItem ( itemX[index][selIdx] - scroll + curve	, bgY - calcH - 1 , tagKind[index] , getItemWidth ( index , selIdx ) , itemTexts[index][selIdx] , true ) ;
		else						  TipDialog.drawFramedItem  ( imageIndex [ index ] [ selIdx ] , itemX[index][selIdx] - scroll + curve	, bgY - calcH - 1 , items[selIdx][1] , 2 ) ;

		BasePaint.setClip ( clip[ 0 ] , clip[ 1 ] , clip[ 2 ] , clip[ 3 ] ) ;
		}

	/**
	 * Draws the strip as a row of buttons with no background box; the clip loses iconW + 2 px for
	 * each visible arrow. Outside KIND_FRAMED, item i is drawn 4*i px right of its itemX, leaving
	 * a 4 px gap between buttons.
	 */
	public static void drawTagButton ( String tagName )
		{
		int			index			= indexOfTag ( tagName ) ;
		if ( index < 0 ) 					return ;										// 防止处理不存在的标签

		ensureLayout ( tagName ) ;

		// 准备数据
		int 		itemCount		= getItemCount ( tagName ) ;
		short[][] 	items 			= tagItems[ index ] ;
		int			curve			= 0 ;
		int			calcX			= 0 ;

		int 		selIdx			= selectedIndex [ index ] ;
		short 		scroll			= scrollOffset  [ index ] ;

		short 		panelX			= tagBounds [ index ] [ 0 ] ;
		short		panelY			= tagBounds [ index ] [ 1 ] ;
		short		panelW			= tagBounds [ index ] [ 2 ] ;
		short		panelH			= tagBounds [ index ] [ 3 ] ;

		// 计算图标大小
		int			iconW			= BaseRes.getResWidth ( iconTable [ iconType[ index ] ] [ 1 ] , 0 ) ;
		int			iconH			= BaseRes.getResHeight ( iconTable [ iconType[ index ] ] [ 1 ] , 0 ) ;

		if ( tagKind [ index ] == KIND_FRAMED )
			{
			iconW = BaseRes.getResWidth ( RES_FRAMED_ARROW , 0 ) ;
			iconH = BaseRes.getResHeight ( RES_FRAMED_ARROW , 0 ) ;
			}

		int			clipX			= 0 ;
		int			clipY			= 0 ;
		int			clipW			= 0 ;
		int			clipH			= 0 ;

		// 是否超出面板
		boolean isOverflow = isOverflowing ( index ) ;

		// 计算选项裁剪区域
		clipW	= panelWidth [ index ] ;
		clipW 	= panelWidth [ index ] ;
		// Example: panelWidth 200 and iconW 10, scrolled with more content hidden to the right,
		// gives clipW = 200 - 12 - 12 = 176.
		if ( isScrolled ( index ) )	clipW -= iconW + 2;

		if ( hasOverflowRight ( index ) ) clipW -= iconW + 2;

		int		itemH = TipDialog.getItemHeight ( tagKind[ index ] ) ;
		clipY = panelY - 4 ;
		clipH = iconH + 6 ;
		// Only a framed strip that overflows and is scrolled moves its clip start past the left
		// arrow.
		clipX = tagKind[ index ] == KIND_FRAMED  && isOverflow && isScrolled ( index ) ? panelX + iconW + 2 : panelX ;

		// When items are taller than the arrow, vertical centring uses the item height, and the
		// clip height becomes the framed item height plus 4.
		if ( itemH > iconH )
			{
			iconH = itemH ;
			clipH = TipDialog.getItemHeight ( KIND_FRAMED ) + 4 ;
			}

		// 绘制函数
		int[] 	clip = BasePaint.getClip ( ) ;
		BasePaint.setClip ( clipX , clipY , clipW , clipH ) ;

		curve	= 0 ;

		for ( int i = 0 ; i < itemCount ; i ++ )
			{
			int w = getItemWidth ( index , i ) ;
			calcX = itemX[ index ] [ i ] - scroll + curve ;

			if ( calcX + w < panelX || calcX >= panelX + clipW )	continue ;

			int	curvedY = 0 ;

			if ( i == selIdx )
				{
				// The selected button is raised 2 px.
				curvedY = 2 ;

				if ( items[ i ] == null )
					TipDialog.drawLabeledItem ( calcX , panelY + (iconH - itemH)/2 - curvedY , tagKind[ index ] , w , itemTexts[ index ] [ i ] , false ) ;
				else
					TipDialog.drawSelectableItem   ( calcX , panelY + (iconH - itemH)/2 - curvedY , tagKind[ index ] , w , items[i][0] , false ) ;
				}
			else
				{
				if ( items[ i ] == null )
					TipDialog.drawLabeledItem ( calcX , panelY + (iconH - itemH)/2 - curvedY , tagKind[ index ] , w , itemTexts[ index ]  [ i ] , false ) ;
				else
					{
					TipDialog.drawSelectableItem ( calcX , panelY + (iconH - itemH)/2 - curvedY , tagKind[ index ] , w , items[i][0] , false ) ;
					}
				}

			// A selected sprite item gets a second layer, its selected sprite [1], drawn with the
			// flag set to true.
			if ( i == selIdx && items[ i ] != null ) TipDialog.drawSelectableItem   ( calcX , panelY + (iconH - itemH)/2 - curvedY , tagKind[ index ] , w , items[i][1] , true ) ;

			if ( tagKind [ index ] != KIND_FRAMED ) curve += 4 ;
			}

		// 绘制图标
		BasePaint.setClip ( clip[ 0 ] , clip[ 1 ] , clip[ 2 ] , clip[ 3 ] ) ;

		curve = iconTable [ iconType[ index ] ] [ 1 ] ;

		// Only KIND_FRAMED strips draw arrows here, each centred vertically on the item height.
		if ( tagKind [ index ] == KIND_FRAMED )
			{
			if ( isScrolled ( index ) )	BaseRes.drawPng( RES_FRAMED_ARROW , panelX + 2 , panelY + (TipDialog.getItemHeight(tagKind[index]) - BaseRes.getResHeight(RES_FRAMED_ARROW,0))/2 , 0 ) ;
			if ( hasOverflowRight ( index ) )   BaseRes.drawPng ( RES_FRAMED_ARROW , panelX + panelWidth[ index ] - iconW - 2 , panelY + (TipDialog.getItemHeight(tagKind[index]) - BaseRes.getResHeight(RES_FRAMED_ARROW,0))/2 , 2 ) ;
			}
		}

	/**
	 * A linear scan of the slots. Returns -1 before initStorage or after releaseAll. A null name
	 * throws NullPointerException once any slot is occupied, because equals is called on the
	 * argument.
	 */
	public static int indexOfTag ( String tagName )
		{
		if ( tagNames == null ) return -1 ;

		for ( int i = 0 ; i < tagNames.length ; i++ )
			{
			if ( tagNames[ i ] != null && tagName.equals ( tagNames[ i ] ) )
				return i ;
			}

		return -1 ;
		}

	/**
	 * For an existing strip this returns the stored index, which is 0 even when the strip has no
	 * items.
	 */
	public static int getSelectedIndex ( String tagName )
		{
		int index = indexOfTag ( tagName ) ;

		if ( index >= 0 )	return selectedIndex[ index ] ;

		return -1 ;
		}

	/**
	 * Counting stops at the first slot that is empty in both arrays. The add methods always fill
	 * the lowest empty slot, so items stay contiguous.
	 */
	public static int getItemCount ( String tagName )
		{
		int index = indexOfTag ( tagName ) ;

		if ( index < 0 )	return 0 ;	// 如果不存在则返回0

		short[][] items 	= tagItems	[ index ] ;
		int		  count		= 0 ;

		for ( int j = 0 ; j < items.length ; j ++ )
			{
			if ( items[ j ] != null || itemTexts[ index ] [ j ] != null )
				count ++ ;
			else break ;
			}

		return count ;
		}

	/**
	 * Vertical layout for wrap mode: entry i becomes tagBounds[1] + i * itemHeight. Example: y 50
	 * and height 30 give 50, 80, 110. drawWrapped and handleWrapInput compute their row positions
	 * themselves.
	 */
	public static void layoutItems ( String tagName )
		{
		int 	index = indexOfTag ( tagName ) ;

		if ( index < 0 )	return ;	// 不存在则不处理

		// Skipped once entry 0 is nonzero; a strip whose first value is 0 is laid out again on
		// every call.
		if ( itemX [ index ] [ 0 ] != 0 )return ;

		int		count 	= getItemCount ( tagName ) ;
		short	baseX	= tagBounds[ index ] [ 1 ] ;

		for ( int i = 0 ; i < count ; i++ )
			{
			int h = getItemHeight ( index , i ) ;
			itemX[ index ] [ i ] = (short)(baseX + i*h) ;
			}
		}

	/**
	 * Places items left to right with no gap, starting one arrow width right of panelX. Example:
	 * panelX 20, arrow 10 and widths 40 and 50 give 30 and 70. It runs only while itemX[0] is 0,
	 * so add all items before the first draw, select or input call.
	 */
	public static void ensureLayout ( String tagName )
		{
		int		index = indexOfTag ( tagName ) ;
		if ( index < 0 )	return ;
		if ( itemX[ index ] [ 0 ] != 0 )	return ;

		int 	itemNum = getItemCount ( tagName ) ;
		short	baseX	= tagBounds[ index ] [ 0 ] ;

		int		frameW = BaseRes.getResWidth ( iconTable [ iconType[ index ] ] [ 1 ] , 0 ) ;
		int		frameH = BaseRes.getResHeight ( iconTable [ iconType[ index ] ] [ 1 ] , 0 ) ;

		if ( tagKind[ index ] == KIND_FRAMED )
			{
			frameW = BaseRes.getResWidth ( RES_FRAMED_ARROW , 0 ) ;
			frameH = BaseRes.getResHeight( RES_FRAMED_ARROW , 0 ) ;
			}

		frameW += baseX ;

		for ( int i = 0 ; i < itemNum ; i++ )
			{
			int w = getItemWidth ( index , i ) ;
			itemX[ index ] [ i ] = ( short )( frameW ) ;

			frameW += w + 0 ;
			}
		}

	/**
	 * Fills the first empty slot, or does nothing when all twenty are full. item must be non-null
	 * because item[0] is read, so text-only items need addStyledItem.
	 */
	public static void addItem ( String tagName , short[] item , String text )
		{
		int index = indexOfTag ( tagName ) ;
		if ( index < 0 )	return ;

		for ( int i = 0 ; i < tagItems[ index ] .length ; i++ )
			{
			if ( tagItems[ index ] [ i ] == null && itemTexts[ index ] [ i ] == null )
				{
				tagItems[ index ] [ i ] = item ;
				itemTexts[ index ] [ i ] = text ;
				imageIndex[ index ] [ i ] = 0 ;

				// Example: a 60 px sprite gives w = 66. If the kind's item width is 50 and the
				// medium width is 70, the item gets BG_MEDIUM_SHADOW; above 70 it gets
				// BG_HEAVY_SHADOW.
				int w = BaseRes.getResWidth ( item[ 0 ] , 0 ) + 6;

				if ( w > TipDialog.getItemWidth ( tagKind[ index ] ) )
					{
					if ( w > TipDialog.getItemWidth ( BG_MEDIUM_SHADOW ))
						imageIndex [ index ] [ i ] = BG_HEAVY_SHADOW ;
					else imageIndex [ index ] [ i ] = BG_MEDIUM_SHADOW ;
					}

				return ;
				}
			}
		}

	/**
	 * Frees the slot for reuse. tagKind and bgStyle are left as they are, but the add methods
	 * overwrite them. Any fling stops even when the name is not found.
	 */
	public static void removeTag ( String tagName )
		{
		int index = indexOfTag ( tagName ) ;

		if ( index >= 0 )
			{
			tagNames		[ index ] = null ;
			tagBounds		[ index ] = null ;
			tagItems		[ index ] = null ;
			itemTexts		[ index ] = null ;
			imageIndex 		[ index ] = null ;
			selectedIndex	[ index ] = 0 ;
			scrollOffset 	[ index ] = 0 ;
			itemX			[ index ] = null ;
			lastIndex 		[ index ] = -1 ;
			panelWidth 		[ index ] = 0 ;
			iconType 		[ index ] = 0 ;
			wrapMode		[ index ] = false;
			highlighted 	[ index ] = false;
			}

		flingIndex = -1 ;
		}

	/**
	 * Sets the wrap mode of the whole strip on every call, so the last call decides. The image
	 * style is stored without any width check.
	 */
	public static void addStyledItem ( String tagName , short[] item , String text , boolean wrap , byte imageType )
		{
		int index = indexOfTag ( tagName ) ;

		if ( index >= 0 )
			{
			wrapMode [ index ] = 	wrap ;

			for ( int i = 0 ; i < tagItems[ index ] .length ; i++ )
				{
				if ( tagItems[ index ] [ i ] == null && itemTexts[ index ] [ i ] == null )
					{
					tagItems[ index ] [ i ] = item ;
					itemTexts[ index ] [ i ] = text ;
					imageIndex[ index ] [ i ] = imageType ;
					return ;
					}
				}
			}
		}

	/**
	 * Can only be cleared by removing the tag; it is read only by drawWrapped.
	 */
	public static void setHighlighted ( String tagName )
		{
		int index = indexOfTag ( tagName ) ;
		if ( index >= 0 )	highlighted[ index ] = true ;
		}

	/**
	 * Checked in order: plain, wrap, framed, sprite item, text. Example for text: with a base
	 * width of 40, a 30 px string gives 33, so 40 is kept; a 50 px string gives 53.
	 */
	public static int getItemWidth ( int index , int itemIndex )
		{
		int  w = BaseRes.getResWidth ( RES_SUFFIX_BORDER , 0 ) ;

		if ( tagKind[ index ] == KIND_PLAIN )
			return w ;

		if ( tagKind[ index ] == KIND_WRAP )
			w = BaseRes.getResWidth ( TipDialog.barSprites [ imageIndex [ index ] [ itemIndex ] ] [ 0 ] , 0 ) ;
		else if ( tagKind[ index ] == KIND_FRAMED )
			{
			// Every framed item has the same width: bar sprite 37's width plus 4.
			w =  BaseRes.getResWidth ( TipDialog.barSprites [ KIND_FRAMED ] [ 0 ] , 0 )  + 4;
			}
		else if ( tagItems[ index ] [ itemIndex ] != null ) // 项目
			w = BaseRes.getResWidth ( TipDialog.barSprites [ imageIndex [ index ] [ itemIndex ] ] [ 0 ] , 0 ) + 3 ;
		else 											// 文字
			{
			int temp = BasePaint.getStringWidth ( itemTexts[ index ] [ itemIndex ] ) + 3 ;

			if ( temp >= w )	w = temp ;
			}

		return w ;
		}

	/**
	 * Afterwards indexOfTag returns -1 and the next addTag or addSmallTag rebuilds the storage;
	 * dragAnchor is left as it is.
	 */
	public static void releaseAll ( )
		{
		tagNames = null ;
		tagBounds = null ;
		tagItems = null ;
		itemTexts = null ;
		imageIndex = null ;
		selectedIndex = null ;
		scrollOffset = null ;
		itemX = null ;
		lastIndex = null ;
		panelWidth = null ;
		tagKind = null ;
		bgStyle = null ;
		lastIndex = null ;
		iconType = null ;
		wrapMode = null ;
		highlighted = null ;

		flingSpeeds = null ;
		flingIndex = -1 ;
		}

	/**
	 * Compares the far edge of the last item, relative to panelX, with the panel width minus 2 px
	 * padding on each side. A row with no items (the army screen's, ArmyScreen.menuTabRects, is
	 * empty in the first commit) does not overflow.
	 */
	public static boolean isOverflowing ( int index )
		{
		int 	itemCount	= countItems ( index ) ;
		if ( itemCount == 0 )	return false ;
		short 	panelX 		= tagBounds [ index ] [ 0 ] ;

		return itemX [ index ] [ itemCount - 1 ] - panelX + getItemWidth ( index , itemCount - 1 ) > (panelWidth [ index ] - BORDER_OFFSET*2) ;
		}

	/**
	 * Treats the visible right edge as newX + newW + 2. That edge is panelX + panelWidth - 2
	 * without overflow, and moves in by one arrow width when the strip overflows.
	 */
	public static boolean hasOverflowRight ( int index )		// 右边是否被遮挡
		{
		int itemCount = countItems ( index ) ;

		short 		scroll 		= scrollOffset	[ index ] ;
		short       panelX 		= tagBounds		[ index ] [ 0 ] ;
		short       panelW		= tagBounds		[ index ] [ 2 ] ;
		int			iconW		= BaseRes.getResWidth ( iconTable[ iconType[ index ]] [ 1 ] , 0 ) ;
		int			iconH		= BaseRes.getResHeight( iconTable[ iconType[ index ]] [ 1 ] , 0 ) ;
		byte		kind		= tagKind[ index ] ;
		boolean isOverflow = isOverflowing ( index ) ;
		int			newW		= panelWidth[ index ] - 4 ;
		int			newX		= panelX ;

		if ( isOverflow ) newW -= iconW * 2 ;

		newX += !isOverflow ? 0 : iconW ;

		if ( itemCount == 0 )	return false ;	// no items: nothing hidden (see isOverflowing)
		return itemX[ index ] [ itemCount - 1 ] + getItemWidth ( index , itemCount - 1 ) - scroll > newX + newW + 2 ;
		}

	/**
	 * Selects the item and shifts the scroll just enough to show it whole. Example: content from x
	 * 32 to 208, with an item at 200 that is 40 wide and scroll 0: 240 > 208, so scroll becomes
	 * 200 + 40 - 32 - 176 = 32.
	 */
	public static void selectItem ( String tagName , int itemIndex )
		{
		int 	index	= indexOfTag ( tagName ) ;
		if ( index < 0 )	return ;	// 如果不存在

		ensureLayout ( tagName ) ;

		// 选项部分
		int 	w			= getItemWidth( index , itemIndex ) ;

		short	panelX		= tagBounds [ index ] [ 0 ] ;
		int		panelW		= tagBounds [ index ] [ 2 ] ;
		int		calcX		= 0 ;
		int		calcW		= 0 ;

		int		iconW		= BaseRes.getResWidth ( iconTable[ iconType[ index ] ] [ 1 ] , 0 ) ;
		int		iconH		= BaseRes.getResHeight( iconTable[ iconType[ index ] ] [ 1 ] , 0 ) ;

		if ( tagKind [ index ] == KIND_FRAMED )
			{
			iconW = BaseRes.getResWidth ( RES_FRAMED_ARROW , 0 ) ;
			iconH = BaseRes.getResHeight( RES_FRAMED_ARROW , 0 ) ;
			}

		boolean isOverflow = isOverflowing ( index ) ;
		int 	newW = panelW - BORDER_OFFSET*2 ;		/// remove panel padding
		calcW		= newW - (isOverflow ? iconW * 2 : 0) ;/// remove scroll-arrow strips if any
		calcX		= panelX + (!isOverflow ? 0 : iconW) + 2 ;	/// content left origin

		selectedIndex[ index ] = ( byte )itemIndex ;

		if ( itemX[ index ] [ itemIndex ] + w - scrollOffset[ index ] > calcX + calcW )
			scrollOffset[ index ] = ( short ) ( itemX[ index ] [ itemIndex ] + w - calcX - calcW + 0 ) ;
		else if ( itemX[ index ] [ itemIndex ] - scrollOffset[ index ] < calcX )
			scrollOffset[ index ] = ( short ) ( itemX[ index ] [ itemIndex ] - calcX ) ;

		// Scrolling to a left item can give a negative value when the item lies left of the
		// content origin.
		if ( scrollOffset[ index ] < 0 ) scrollOffset[ index ] = 0 ;

		// A manual selection cancels any running fling.
		flingIndex = -1 ;
		}

	public static int getItemHeight ( int index , int itemIndex )
		{
		return TipDialog.getItemHeight ( imageIndex [ index ] [ itemIndex ] ) ;
		}

	/**
	 * Returns -1 for an unknown name, else 0. Flag bit 1 enables keys and bit 2 enables the
	 * pointer. The pointer branch runs only when no key branch was taken, and one fling step is
	 * applied first on every call.
	 */
	public static int handleInput ( String tagName , int flags )
		{
		int index = indexOfTag ( tagName ) ;
		if ( index < 0 )	return -1 ;	// 不存在的标签

		if ( wrapMode[ index ] )
			{
			return handleWrapInput ( index , tagName , flags ) ;
			}

		ensureLayout ( tagName ) ;

		int		itemIdx		= selectedIndex [ index ] ;
		int		itemCount	= getItemCount ( tagName ) ;
		short   panelX		= tagBounds 	[ index ] [ 0 ] ;
		short	panelW		= tagBounds 	[ index ] [ 2 ] ;

		int		iconW		= BaseRes.getResWidth ( iconTable[ iconType[ index ] ] [ 1 ] , 0 ) ;
		int		iconH		= BaseRes.getResHeight( iconTable[ iconType[ index ] ] [ 1 ] , 0 ) ;

		int 	curveX		= 0 ;

		if ( tagKind [ index ] == KIND_FRAMED )
			{
			iconW = BaseRes.getResWidth ( RES_FRAMED_ARROW , 0 ) ;
			iconH = BaseRes.getResHeight( RES_FRAMED_ARROW , 0 ) ;
			}

		boolean isOverflow = isOverflowing ( index ) ;
		// Example: overflowing with iconW 10 and width 200 gives newW = 200 - 24 = 176 and curveX
		// = panelX + 12.
		int 	newW = panelWidth[ index ] - ((isOverflow ? iconW : 0) + 2) * 2 ;

		curveX = panelX + (!isOverflow ? 0 : iconW) + 2 ;

		// The fling stops early when the offset goes below 0, or when the last item's right edge
		// passes the content's right edge; in the second case the offset is pinned so that edge
		// lines up.
		if ( flingIndex >= 0 )
			{
			scrollOffset[ index ] += flingSpeeds[ flingIndex ] ;

			int width = getItemWidth ( index , 0 ) ;

			if ( scrollOffset[ index ] < 0 ) 		// 如果滚动出界了
				{
				scrollOffset[ index ] = 0 ;
				flingIndex = -1 ;
				}			// 则终止快速滚动
			else if ( itemX [ index ] [ itemCount - 1 ] + width - scrollOffset[ index ] < curveX + newW )
				{
				scrollOffset[ index ] = (short)(itemX[index][itemCount-1] + width - curveX - newW + 0) ;
				flingIndex = -1 ;
				}

			// After all eight steps the fling ends.
			if ( flingIndex != -1 ) flingIndex ++ ;    // update

			if ( flingIndex >= flingSpeeds.length ) flingIndex = -1 ;
			}

		/// key
		int		btn = 0 ;
		int		w	= 0 ;

		// Holding key 4 or 8 counts like a single press; 4 moves the selection toward index 0 and
		// 8 toward the end.
		if ( BaseInput.isSteadyKeyPressed ( 4 ) )		btn = 1 ;
		else if ( BaseInput.isSteadyKeyPressed ( 8 ) ) btn = 2 ;

		if ( (flags&1) == 1 && ( BaseInput.isSingleKeyPressed ( 4 ) || btn == 1 ) )
			{
			if ( itemIdx > 0 )
				{
				int prev = itemIdx - 1 ;

				if ( itemX[ index ] [ prev ] - scrollOffset[ index ] < curveX )
					scrollOffset[ index ] = ( short )( itemX[ index ] [ prev ] - curveX ) ;

				selectedIndex[ index ] -- ;
				flingIndex = -1 ;
				}

			// Input is cleared even when the selection is already at the end.
			BaseInput.clearState ( ) ;
			}
		else if ( (flags&1) == 1 && ( BaseInput.isSingleKeyPressed ( 8 ) || btn == 2 ) )
			{
			if ( itemIdx < itemCount - 1 )
				{
				int next = itemIdx + 1 ;
				w = getItemWidth ( index , next ) ;

				if ( itemX[ index ] [ next ] + w - scrollOffset[ index ] > curveX + newW )
					scrollOffset[ index ] = ( short )( itemX[ index ] [ next ] + w - curveX - newW + 0 ) ;

				selectedIndex[ index ] ++ ;
				flingIndex = -1 ;
				}

			BaseInput.clearState ( ) ;
			}
		else if ( (flags&2) == 2 )
			{
			// Dragging scrolls only when the strip overflows. The first frame records the anchor
			// and returns; later frames move the scroll by the pointer's travel and clamp it at
			// both ends.
			if ( isOverflow )
				{
				if ( BaseInput.isPointerAction ( 8 , panelX , tagBounds[ index ] [ 1 ] - iconH/2 , tagBounds[ index ] [ 2 ] , iconH*2 ) )
					{
					int 		x = BaseInput.getPointX ( ) ;
					int			y = BaseInput.getPointY ( ) ;

					if ( dragAnchor == -1 )
						{
						dragAnchor = x ;

						for ( int i = 0 ; i < itemCount ; i++ )
							{
							w = getItemWidth ( index , i ) ;
							if ( BaseUtil.inField ( x , y , 2 , 2 , itemX[ index ][ i ] - scrollOffset[ index ] , tagBounds[ index ] [ 1 ] - 5 , w , iconH + 10 ) != 1 )
								{
								selectedIndex[ index ] = (byte)i ;
								return 0 ;
								}
							}

						return 0 ;
						}

					scrollOffset[ index ] += dragAnchor - x ;
					if ( scrollOffset[ index ] < 0 )
						{
						scrollOffset[ index ] = 0 ;
						}

					w = getItemWidth ( index , itemCount - 1 ) ;
					if ( itemX[ index ] [ itemCount - 1 ] + w - scrollOffset[ index ] < curveX + newW )
						{
						scrollOffset[ index ] = ( short )(itemX[index][itemCount-1] + w - curveX - newW + 0) ;
						}

					dragAnchor = x ;

					return 0 ;
					}
				}

			// Any frame without a drag ends the drag.
			dragAnchor = -1 ;

			// A tap inside the content band selects the tapped item and scrolls it fully into
			// view; a tap between items still returns 0 with nothing changed.
			if ( BaseInput.isPointAction ( 1 , curveX , tagBounds[ index ] [ 1 ] - 5 , newW , tagKind[ index ] == KIND_FRAMED ? TipDialog.getItemHeight ( KIND_FRAMED ) : iconH + 10 ) )	// 按下了滚动条区域
				{
				for ( int i = 0 ; i < itemCount  ; i ++ )
					{
					w = getItemWidth ( index , i ) ;
					// a tap on the tab, as on the strip above (the press alone is gone once it is released)
					if ( BaseInput.isPointAction ( 1 , itemX[ index ] [ i ] - scrollOffset[ index ] , tagBounds[ index ] [ 1 ] - 5 , w , tagKind[ index ] == KIND_FRAMED ? TipDialog.getItemHeight ( KIND_FRAMED ) : iconH + 10 ) )
						{
						selectedIndex[ index ] = (byte)i ;

						if ( itemX[ index ] [ i ] + w - scrollOffset[ index ] > curveX + newW )
							{
							scrollOffset[ index ] = ( short )(itemX[index][i] + w - curveX - newW + 0) ;
							}
						else if ( itemX[ index ] [ i ] - scrollOffset[ index ] < curveX )
							{
							scrollOffset[ index ] = ( short )( itemX[ index ] [ i ] - curveX ) ;
							}
						BaseInput.clearState ( ) ;

						return 0 ;
						}
					}

				return 0 ;
				}
			else if ( isOverflow )
				{
				/// pixel fling
				/*
					速度表依次为3倍、2倍、1倍单位，
					结束后索引置为-1，即停止快速滚动
				*/
				int newIdx = 0 ;
				int speedU = 0 ;

				int adjW = iconW + 26 , adjH = iconH + 10 ;

				// The left target reaches 20 px left of the panel and is iconW + 26 wide, so it
				// covers the arrow generously.
				if ( BaseInput.isPointerAction ( 1 , panelX - 20 , tagBounds[ index ] [ 1 ] - 5 , adjW , adjH ) )		// 向左快速滚动
					{
					speedU = -scrollOffset[ index ] / 15 ;
					speedU-- ;
					newIdx = 0 ;
					short[] speeds = new short[8] ;
					speeds[ newIdx ++ ] = (short)(speedU*3) ;
					speeds[ newIdx ++ ] = (short)(speedU*3) ;
					speeds[ newIdx ++ ] = (short)(speedU*2) ;
					speeds[ newIdx ++ ] = (short)(speedU*2) ;
					speeds[ newIdx ++ ] = (short)(speedU*2) ;
					speeds[ newIdx ++ ] = (short)(speedU*1) ;
					speeds[ newIdx ++ ] = (short)(speedU*1) ;
					speeds[ newIdx++ ] = (short)(speedU*1) ;
					flingSpeeds = speeds ;
					flingIndex = 0 ;

					BaseInput.clearState ( ) ;
					}
				else if ( BaseInput.isPointerAction ( 1 , curveX + newW - 6 , tagBounds[ index ] [ 1 ] - 5 , adjW , adjH ) )	// 向右快速滚动
					{
					int adj = (3*5) ;
					w = getItemWidth ( index , itemCount - 1 ) ;

					// Example: 60 px of hidden content to the right gives 60 / 15 + 1 = 5, so the
					// steps total 75 and the fling is clamped at the end.
					speedU = (itemX[index][itemCount-1] + w - curveX - newW + 0 - scrollOffset[index])/adj ;
					speedU ++ ;
					newIdx = 0 ;
					short[] speeds = new short[8] ;
					speeds[ newIdx ++ ] = (short)(speedU*3) ;
					speeds[ newIdx ++ ] = (short)(speedU*3) ;
					speeds[ newIdx ++ ] = (short)(speedU*2) ;
					speeds[ newIdx ++ ] = (short)(speedU*2) ;
					speeds[ newIdx ++ ] = (short)(speedU*2) ;
					speeds[ newIdx ++ ] = (short)(speedU*1) ;
					speeds[ newIdx ++ ] = (short)(speedU*1) ;
					speeds[ newIdx++ ] = (short)(speedU*1) ;
					flingSpeeds = speeds ;
					flingIndex  = 0 ;

					BaseInput.clearState ( ) ;
					}
				}
			}

		return 0 ;
		}

	public static boolean isScrolled ( int index )		// 左边是否被遮挡
		{
		return scrollOffset [ index ] > 0 ;
		}

	/**
	 * Like addTag, but with KIND_SMALL and BG_COMPACT. iconType is not set, so it keeps its value,
	 * which is 0 after initStorage or removeTag.
	 */
	public static boolean addSmallTag ( String ItemName , short[] panelBounds )
		{
		if ( tagNames == null )  initStorage ( ) ;

		if ( indexOfTag ( ItemName ) >= 0 )	return false ;

		for ( int i = 0 ; i < tagNames.length ; i ++ )
			{
			if ( tagNames [ i ] == null )
				{
				tagNames	[ i ] = ItemName ;
				tagBounds 	[ i ] = panelBounds ;
				tagItems 	[ i ] = new short [20][]  ;		// 20个选项
				itemTexts	[ i ] = new String[20] ;
				imageIndex	[ i ] = new byte  [20] ;
				itemX		[ i ] = new short [20] ;
				tagKind		[ i ] = KIND_SMALL ;
				bgStyle		[ i ] = BG_COMPACT ;
				panelWidth	[ i ] = panelBounds [ 2 ] ;
				wrapMode	[ i ] = false ;
				highlighted [ i ] = false ;

				return true ;
				}
			}

		BaseUtil.println ( "添加标签面板缓冲区溢出！" ) ;
		return false ;
		}

	/**
	 * Rows start 5 px below the bounds' y, each as tall as its item plus a 3 px gap. Example: y 50
	 * and height 30 give rows at 55, 88, 121. The hit column is item 0's width wide, starting at
	 * panelX + 2.
	 */
	public static int handleWrapInput ( int index , String tagName , int flags )			// 换行输入
		{
		layoutItems ( tagName ) ;

		int 			itemCount	= getItemCount ( tagName ) ;
		short   		panelX		= tagBounds 	[ index ] [ 0 ] ;
		int				panelY		= tagBounds 	[ index ] [ 1 ] + 5 ;
		short	 		panelH		= tagBounds 	[ index ] [ 3 ] ;
		int				h			= 0 ;
		int				w			= getItemWidth	( index , 0 ) ;
		int				calcY		= 0 ;

		dragAnchor = -1 ;

		if ( BaseInput.isPointAction ( 1 , panelX + 2 , panelY - 5 , w , panelH ) )
			{
			for ( int i = 0 ; i < itemCount ; i ++ )
				{
				h 		= getItemHeight ( index , i ) ;

				calcY	= panelY + i*h + i*3 ;

				if ( BaseInput.isPointerAction ( 1 , panelX + 2 , calcY , w , h ) )
					{
					selectedIndex[ index ] = (byte)i ;
					BaseInput.clearState ( ) ;

					return 0 ;
					}
				}

			return 0 ;
			}

		return 0 ;
		}

	/**
	 * Draws the items as a column at panelX, with the list box to their right. Each item must have
	 * a sprite pair, because [0] or [1] is read for every row. A highlighted strip uses
	 * BG_HIGHLIGHT in place of its own style.
	 */
	public static void drawWrapped ( int index , String tagName )			// 绘制换行标签列表
		{
		layoutItems ( tagName ) ;

		int 			itemCount	= getItemCount ( tagName ) ;
		short[][] 		items		= tagItems[ index ] ;
		int				selIdx		= selectedIndex[ index ] ;

		short   		panelX		= tagBounds 	[ index ] [ 0 ] ;
		int				panelY		= tagBounds 	[ index ] [ 1 ] + 5 ;
		short	 		panelW		= tagBounds 	[ index ] [ 2 ] ;
		short	 		panelH		= tagBounds 	[ index ] [ 3 ] ;
		int				w			= BaseRes.getResWidth ( TipDialog.barSprites [ imageIndex[ index ] [ 0 ] ] [ 0 ] , 0 ) ;
		int				h			= 0 ;
		int				calcY		= 0 ;

		int[]			clip		= BasePaint.getClip ( ) ;

		BasePaint.setClip ( panelX + w + 2 , panelY - 5 , panelW - w , panelH ) ;
		BaseRes.drawPng ( RES_SCROLL_WHEEL , panelX + w + 2 , panelY - 5 , 0 ) ;	// 绘制背景
		BasePaint.setClip ( clip[ 0 ] , clip[ 1 ] , clip[ 2 ] , clip[ 3 ] ) ;

		if ( highlighted[ index ] )				// 绘制长框
			TipDialog.drawFramedBox ( BG_HIGHLIGHT , panelX + w - 1 , panelY - 5 , panelW - w + 4 , panelH ) ;
		else									// 绘制长框
			TipDialog.drawFramedBox ( bgStyle[ index ] , panelX + w - 1 , panelY - 5 , panelW - w + 4 , panelH ) ;

		for ( int i = 0 ; i < itemCount ; i ++ )	// 绘制选项
			{
			h = getItemHeight ( index , i ) ;

			calcY = panelY + i*h + i*3 ;

			if ( selIdx == i )	TipDialog.drawFramedItem ( imageIndex[ index ] [ i ] , panelX , calcY + 2 , items[ i ] [ 1 ] , 2 ) ;
			else				TipDialog.drawFramedItem ( imageIndex[ index ] [ i ] , panelX , calcY + 2 , items[ i ] [ 0 ] , 0 ) ;
			}
		}

	/**
	 * Same count as getItemCount, but looked up by slot index instead of by name.
	 */
	public static int countItems ( int index )		// 计算选项数量
		{
		short[][] 	items		= tagItems[ index ] ;
		int		  	count		= 0 ;

		for ( int j = 0 ; j < items.length ; j ++ )
			{
			if ( items[ j ] != null || itemTexts[ index ] [ j ] != null )
				count ++ ;
			else
				break ;
			}

		return count ;
		}

	/**
	 * Call this after adding the tag, because addTag and addSmallTag set their own kind and style;
	 * the values are cut down to bytes.
	 */
	public static void setStyle ( String tagName , int kind , int style )
		{
		int index = indexOfTag ( tagName ) ;

		if ( index >= 0 )
			{
			tagKind		[ index ]	= (byte)kind ;
			bgStyle		[ index ]	= (byte)style ;
			}
		}

	public static void placeholder() {}
	}
