/*
 * Builds a photo collage in a FrameLayout. A collage resource supplies cell rectangles and shape
 * masks, and each cell becomes a touchable SuperImageView placed by scaling logical 960-unit
 * coordinates to the view size. A border layer and a color, gradient or tiled-bitmap background
 * surround the cells. setViewSize must come before styling or exporting, because each scale factor
 * divides by the stored size. getResultBitmap redraws everything into a fixed 960x960 bitmap. Cell
 * touches select one cell and report its index, and touches elsewhere clear the selection and
 * report -1.
 */
package com.miribex.frame.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.frame.resource.FrameBorderRes;
import com.miribex.frame.resource.FrameCollageItemRes;
import com.miribex.frame.resource.FrameCollageRes;
import com.miribex.lib.resource.WBImageRes;
import com.miribex.lib.view.superimage.OnSuperImageViewTouchedListener;
import com.miribex.lib.view.superimage.SuperImageView;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.manager.resource.background.mg.ImageManager;
import com.miribex.stylephotocollage.view.FramesViewProcess;

import java.util.ArrayList;
import java.util.List;

public class FrameCollageView extends FrameLayout  implements OnSuperImageViewTouchedListener{

	public interface OnPhotoViewClickListener
	{
		/**
		 * Receives the tapped cell's index, or -1 when the tap landed outside every cell.
		 */
		void OnPhotosClicked(int index);
	};
	
	public OnPhotoViewClickListener mOnPhotoViewClickListener;
		
	private SuperImageView mSelectPhotoView;
	/**
	 * Index parsed from the selected view's "photoN" tag.
	 */
	private int mSelectIndex;
	  
	
	
	//baseview size
	 int mViewWidth;
	 int mViewHeight;
	 
	 //逻辑上尺寸
	 int axisW = 960;
	 int axisH = 960;
	 
	 
	 FrameLayout ly_collage;
	 FrameLayout ly_border;
	 FramesViewProcess framesViewProcess;
	
	//image
	List<SuperImageView> mCollageViewList = new ArrayList<SuperImageView>();
	
	//原图
	List<Bitmap> mSrcBitmaps = new ArrayList<Bitmap>();
	/**
	 * 0 whenever a drawable background is active, so drawColor in getResultBitmap leaves the
	 * canvas transparent under the drawable.
	 */
	private int mBackgroundColor = 0;
	private Drawable mBackgroundDrawable ;
	
	private FrameCollageRes mCurrentFrameCollageRes = null;
	/**
	 * Shape bitmaps owned by this view; they are recycled whenever the collage style is cleared.
	 */
	private List<Bitmap> mResBitmaps = new ArrayList<Bitmap>();
	
	
	
	public FrameCollageView(Context context,AttributeSet attrs) {
		super(context,attrs);
				
		LayoutInflater factory = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		factory.inflate(R.layout.view_frame_collage, this, true);
		
		ly_collage =(FrameLayout) findViewById(R.id.ly_collage);
		ly_border =(FrameLayout) findViewById(R.id.ly_border);
		framesViewProcess=(FramesViewProcess)findViewById(R.id.framesViewProcess);
	}
	
	public void setViewSize(int width, int height)
	{
		mViewHeight = height;
		mViewWidth = width;
	}
	
	public void setOnPhotoViewClickListener(OnPhotoViewClickListener listener)
	{
		mOnPhotoViewClickListener = listener;
	}
		
	//设置图片
	public void setCollageBitmaps(List<Bitmap> bitmaps)
	{
		// Stores the caller's list itself, so clearSrcBitmap later recycles these bitmaps and
		// empties that same list.
		mSrcBitmaps = bitmaps;
	}
	
	//设置view背景 
	public void setViewBackgroundColor(int color)
	{
		mBackgroundColor = -1;
		// Switching to a plain color frees any earlier bitmap background.
		if(mBackgroundDrawable != null)
		{
			recycleDrawable(mBackgroundDrawable);
			mBackgroundDrawable = null;
		}
		ly_collage.setBackgroundColor(color);
		
		mBackgroundColor = color;
	}
	
	public void updateGradientBackground()
	{
		// Refits the stored drawable to the current view size, for example after layout changes
		// the width and height.
		if(mBackgroundDrawable != null)
		{
			mBackgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
			mBackgroundColor = 0;
			setMyViewBackgroud(mBackgroundDrawable);
		}
	}
	
	public void setViewGradientBackground(Drawable dr)
	{
		mBackgroundColor = -1;
		if(mBackgroundDrawable != null)
		{
			recycleDrawable(mBackgroundDrawable);
			mBackgroundDrawable = null;
		}
		
		mBackgroundColor = 0;
		mBackgroundDrawable = dr;
		// Bounds come from getWidth/getHeight, so calling this before layout gives zero-sized
		// bounds until updateGradientBackground runs.
		mBackgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
		setMyViewBackgroud(dr);
	}
	
	public void setViewBitmapBackground(Drawable dr)
	{
		mBackgroundColor = -1;
		if(mBackgroundDrawable != null)
		{
			recycleDrawable(mBackgroundDrawable);
			mBackgroundDrawable = null;
		}
		
		mBackgroundColor = 0;
		mBackgroundDrawable = dr;
		setMyViewBackgroud(dr);
	}
	
	@SuppressWarnings("deprecation")
	private void setMyViewBackgroud(Drawable drawable)
	{
		// setBackground exists only from API 16; older versions use the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT < 16)
		{
			ly_collage.setBackgroundDrawable(drawable);
		}else
		{
			setMyViewBackgroud(ly_collage, drawable);
		}
	}
	
	@TargetApi(16)
	private void setMyViewBackgroud(View v,Drawable drawable)
	{
		v.setBackground(drawable);
	}
	
	public void setCollageStyle(FrameCollageRes res)
	{
		// A null resource clears the cells and forgets the current style, so the next non-null
		// style is always applied.
		if(res == null)
		{
			mCurrentFrameCollageRes = res;
			clearCollageStyleRes();
			return;
		}
			//判断是否相等,相等则不变化
		if(mCurrentFrameCollageRes != null 
				&& res.getName().compareTo(mCurrentFrameCollageRes.getName())==0)
		{
			return ;
		}
		
		// Clearing also empties mCollageViewList and removes its views, so the creation loop below
		// runs on every style change.
		clearCollageStyleRes();
		mCurrentFrameCollageRes =res;
		//set position
		int count = res.getPosRect().size();
		List<Rect> posRects = res.getPosRect();
		// Indexed with the same i as posRects, so it must hold at least as many entries as there
		// are rectangles.
		List<FrameCollageItemRes> shapeResList = res.getShapes();
		
		//创建view
		int i;
		if(mCollageViewList.size() == 0)
		{
			for( i = 0; i < count; i ++ )
			{
				
				SuperImageView view = new SuperImageView(getContext(),null);
				ly_collage.addView(view);
				// The "photo" prefix plus index is parsed back in onTouching to find the tapped
				// cell.
				view.setTag("photo"+i);
				
				view.setViewTouchedListener(this);
				view.setImageScrollable(true);
				mCollageViewList.add(view);
			}
		}
		
		for( i = 0; i < count; i ++ )
		{
			FrameCollageItemRes imgRes = shapeResList.get(i);
			Rect rc = posRects.get(i);
			Bitmap shape;
			shape = imgRes.getLocalImageBitmap();
			// Kept so clearCollageStyleRes can recycle the shape bitmap later.
			if(shape != null)
				mResBitmaps.add(shape);
			Bitmap bmp = null;
			// Cells beyond the number of source photos get a null image.
			if(mSrcBitmaps.size() > i)
				bmp=mSrcBitmaps.get(i);
			SuperImageView view =  mCollageViewList.get(i);
			// The rect's right and bottom values fill the width and height parameters of
			// withOneSuperImageView.
			withOneSuperImageView(view,rc.left,rc.top,rc.right, rc.bottom,bmp,shape,imgRes.isShapeOuter());
		}
			
		 		
	}
	
	public void setBorderStyle(FrameBorderRes borderRes)
	{
		if(borderRes.getName().compareTo("ori")==0){
			framesViewProcess.width = mViewWidth;
			framesViewProcess.changeRes((FrameBorderRes)null);
		}else{
			framesViewProcess.width = mViewWidth;
			framesViewProcess.changeRes(borderRes);
			if(borderRes.getBackgroundType() == FrameBorderRes.BackgroundType.BGIMAGE)
			{
			ImageManager manager = new ImageManager(getContext(), -1);
			WBImageRes imgRes =(WBImageRes) manager.getRes(borderRes.getBgImageResName());
			imgRes.setContext(getContext());
			Bitmap bmp = imgRes.getLocalImageBitmap();
			
			BitmapDrawable bd = new BitmapDrawable(getContext().getResources(), bmp);
			bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			bd.setDither(true);
			bd.setBounds(0, 0, 1280, 1280);
			setViewBitmapBackground(bd);
			}else
			{
				setViewGradientBackground(borderRes.getGradientDrawable());
			}
			
		}
		
		
	}

		
	public Bitmap getResultBitmap()
	{
		// Fixed output size matching the 960 logical axis, independent of the on-screen size.
		Bitmap bmp = Bitmap.createBitmap(960, 960,
				  Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bmp);
		c.drawColor(mBackgroundColor);
	
		if(mBackgroundDrawable!=null){
		Rect rcB = new Rect();
		rcB.left = 0;
		rcB.right = 960;
		rcB.top = 0;
		rcB.bottom = 960;
		// The drawable is temporarily rebounded to the export size; its on-screen bounds are
		// restored after drawing.
		mBackgroundDrawable.setBounds(rcB);

			mBackgroundDrawable.draw(c);
		
		}
		for(int i =0; i < mCollageViewList.size(); i ++)
		{
			SuperImageView v = mCollageViewList.get(i);
			 LayoutParams lf1 =(LayoutParams) v.getLayoutParams();
			 int w = lf1.width;
	    	 int h = lf1.height;
	    	 int x = lf1.leftMargin;
	    	 int y = lf1.topMargin;
	    	 
	    	 // Reverses the scaling in withOneSuperImageView: with a 480-pixel view, rateW = 2, so
	    	 // a leftMargin of 50 maps back to 100.
	    	 float rateW = (float)axisW / mViewWidth;
	    	 float rateH = (float)axisH / mViewHeight;
	    	 
	    	 Rect rc = new Rect();
	    	 rc.left = (int) (x * rateW);
	    	 rc.top = (int)(y * rateH);
	    	 rc.right = (int)((x+w) * rateW);
	    	 rc.bottom = (int)((y+h) * rateH);
	    			 
	    	v.drawForShapeImage(c, rc);
		}
		
		if(framesViewProcess!=null){
		Bitmap frmBmp=framesViewProcess.getBitmap();
		if(frmBmp!=null)
		{
			// The border bitmap is stretched over the whole output whatever its own size.
			c.drawBitmap(frmBmp, null, new Rect(0,0,960,960), new Paint());
			
		}
		}
        
        if(mBackgroundDrawable!=null){
        	// Restores on-screen bounds and reassigns the background so the view shows the
        	// drawable at its own size again.
        	mBackgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
           setMyViewBackgroud(mBackgroundDrawable);
        }
		return bmp;
	}
	
	
	
	private void withOneSuperImageView(SuperImageView view,int x,int y,int width,int height,Bitmap image,Bitmap Shape,boolean isShapeOuter)
	{
		// Divides logical coordinates by these ratios to get pixels: with a 480-pixel view rateW =
		// 2, so x = 100 gives leftMargin 50 and a width value of 300 gives 150 + 1 = 151. If
		// mViewWidth is 0 the ratio is infinite, so sizes become 1 and margins 0.
		float rateW = (float)axisW / mViewWidth;
		float rateH = (float)axisH / mViewHeight;
		
		 // One pixel is added after truncating the scaled size.
		 int w1= (int)(width / rateW) + 1;
    	 int h1 = (int)(height / rateH) + 1;
		
    	 LayoutParams lf1=new LayoutParams(w1,h1);
    	 int top =(int) (y/rateH);
		 int left = (int)(x/rateW);
	
		 lf1.topMargin= top ; 
		 lf1.leftMargin =left; 
		 lf1.gravity=Gravity.TOP;
		 		 
    	view.setLayoutParams(lf1);
		view.setImageBitmap(image);
		
		view.setShapeImage(Shape,isShapeOuter);
	
	}
	
	

	public void dispose()
	{
		// Only bitmap-backed drawables have a bitmap to recycle; a gradient is left as is.
		if(mBackgroundDrawable!=null){
			recycleDrawable(mBackgroundDrawable);
		}
		
		clearCollageStyleRes();
		clearSrcBitmap();		
		// A null resource tells the border layer to drop its current border.
		framesViewProcess.changeRes((FrameBorderRes)null);
	}
	
	//释放背景
	private void recycleDrawable(Drawable drawable)
	{
		// Only a BitmapDrawable's bitmap is recycled; skipping already recycled bitmaps makes
		// repeated calls harmless.
		if(drawable instanceof BitmapDrawable)
		{
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			if(bmp != null && !bmp.isRecycled())
			{
				bmp.recycle();
			}
		}
	}
	
	private void clearCollageStyleRes()
	{
		int i;
		for(i =0; i< mCollageViewList.size(); i ++ )
		{
			// Shapes and images are detached from the views before their bitmaps are recycled
			// below.
			mCollageViewList.get(i).setShapeImage(null,false);
			mCollageViewList.get(i).setImageBitmap(null);
		}
		for(i = 0; i < mResBitmaps.size(); i ++)
		{
			Bitmap bmp = mResBitmaps.get(i);
			if(bmp != null && !bmp.isRecycled())
			{
				bmp.recycle();
			}
		}
		mResBitmaps.clear();
		mCollageViewList.clear();
		
		// Removes the cell views from the layout, matching the cleared list.
		ly_collage.removeAllViews();
	}
	
	private void clearSrcBitmap()
	{
		int i;
		for(i =0; i< mCollageViewList.size(); i ++ )
		{
			mCollageViewList.get(i).setImageBitmap(null);
		}
		
		for(i = 0; i < mSrcBitmaps.size(); i ++)
		{
			Bitmap bmp = mSrcBitmaps.get(i);
			if(bmp != null && !bmp.isRecycled())
			{
				bmp.recycle();
			}
		}
		// Empties the caller's list, since mSrcBitmaps is the list passed to setCollageBitmaps.
		mSrcBitmaps.clear();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{	
			// A null focused child means the touch did not land on a cell, so the selection is
			// cleared and -1 is reported.
			View itemView = ly_collage.getFocusedChild();
			if(itemView == null)
			{
				
				unSelectAllPhotos();
				if(mOnPhotoViewClickListener != null)
					mOnPhotoViewClickListener.OnPhotosClicked(-1);
							
			}
		
			// Returns false so the touch is not consumed here.
			return false;
	}
	
	public void unSelectAllPhotos()
	{
		
		for(int i=0;i<ly_collage.getChildCount();i++) {
			View view = ly_collage.getChildAt(i);
			// The tag check skips untagged children, since only cell views receive a "photoN" tag.
			if(view.getTag()!=null&&view instanceof SuperImageView) {
			SuperImageView imagview = (SuperImageView) view;
			// Resets the highlight color to green along with clearing the touching state.
			imagview.setTouchingColor(Color.rgb(0,200,0));
			imagview.setTouchingState(false);
			}
		}
	}


	@Override
	public void onTouching(boolean selected,SuperImageView imageview) {
		
		for(int i=0;i<ly_collage.getChildCount();i++) {
			View view = ly_collage.getChildAt(i);
			if(view.getTag()!=null&&view instanceof SuperImageView) {
			SuperImageView imagview = (SuperImageView) view;
			// Deselects every other cell so that at most one cell stays selected.
			if(imagview!=imageview) {
				imagview.setTouchingState(false);
			}else {
				mSelectPhotoView = imageview;
				String tag = (String) mSelectPhotoView.getTag();
				// substring(5) drops the five-letter "photo" prefix, so the tag "photo3" gives
				// index 3.
				mSelectIndex = Integer.parseInt(tag.substring(5));
				
				// The listener hears only selections, not deselections, from this callback.
				if(selected && mOnPhotoViewClickListener != null)
					mOnPhotoViewClickListener.OnPhotosClicked(mSelectIndex);
			}
		}
		}
		
	}
}
