/*
 * Shows one image, named by the "url" argument, in a zoomable view, with a loading layout until
 * the bitmap is ready. The bitmap is first requested synchronously from the image logic; if that
 * returns null an asynchronous request is made and its callback swaps the loading layout for the
 * image. onPause recycles the bitmap and releases it from the image logic, and onResume repeats
 * the lookup, so the image is loaded again each time the fragment becomes visible. Tapping the
 * image asks the hosting ShowImageActivity to toggle its toolbar.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ShowImageActivity;
import cn.com.lorvenix.android.ui.view.SplitTouchImageView;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;

public class BigImageFragment extends BaseFragment implements View.OnClickListener{
    private SplitTouchImageView mZoomView;
    private String mUrl;
    private Bitmap mBitmap;
    private RelativeLayout mLoadingImg;
    @Override
    public void doFindView() {
        mLoadingImg = (RelativeLayout) findViewById(R.id.loading_img);
        mZoomView = (SplitTouchImageView) findViewById(R.id.zoomview);
        Bundle b = getArguments();
        if (b != null) {
            mUrl = b.getString("url");
            // The one-argument call returns null when no bitmap is ready; a null bitmap in the
            // callback leaves the loading layout showing.
            Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(mUrl);
            if(bitmap == null){
                LogicMgr.getImageLogic().getBitmap(mUrl, new OnImageDownLoad() {
                    @Override
                    public void onImageDownLoad(String id, final Bitmap b) {
                        if(b != null){
                            mBitmap = b;
                            mZoomView.setImageBitmap(b);
                            mLoadingImg.setVisibility(View.GONE);
                            mZoomView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 8888);
            }else{
                mBitmap = bitmap;
                mZoomView.setImageBitmap(bitmap);
                mLoadingImg.setVisibility(View.GONE);
                mZoomView.setVisibility(View.VISIBLE);
            }
        }
        // Set even when there are no arguments, so taps still toggle the toolbar.
        mZoomView.setOnClickListener(this);
    }

    @Override
    public void doInit() {
        mZoomView.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    // Held per listener instance: only the first pre-draw pass of this view is
                    // cancelled, and because the listener is never removed every later pass
                    // returns true.
                    boolean mIsFirstDraw = true;

                    @Override
                    public boolean onPreDraw() {
                        // skip the first draw pass
                        if (mIsFirstDraw) {
                            mIsFirstDraw = false;
                            return false;
                        }
                        return true;
                    }
                });
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_big_image;
    }
    @Override
    public void onLogicEventUI(Object sender, int eventId, Object[] args) {
        
    }
    @Override
    public void onResume() {
        super.onResume();
        // mZoomView is null until the view has been created; the image is hidden first because
        // onPause may have recycled the bitmap it displayed.
        if(null != mZoomView){
            mZoomView.setVisibility(View.INVISIBLE);
            Bitmap bitmap = LogicMgr.getImageLogic().getBitmap(mUrl);
            if(bitmap == null){
                LogicMgr.getImageLogic().getBitmap(mUrl, new OnImageDownLoad() {
                    @Override
                    public void onImageDownLoad(String id, final Bitmap b) {
                        if(b != null){
                            mBitmap = b;
                            mZoomView.setImageBitmap(b);
                            
                            mLoadingImg.setVisibility(View.GONE);
                            mZoomView.setVisibility(View.VISIBLE);
                        }
                    }
                }, 8888);
            }else{
                mBitmap = bitmap;
                mZoomView.setImageBitmap(bitmap);
                mLoadingImg.setVisibility(View.GONE);
                mZoomView.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // The view is hidden before the bitmap is recycled so it never draws a recycled bitmap;
        // clearing mBitmap makes a second onPause skip the block.
        mZoomView.setVisibility(View.GONE);
        if(mBitmap!=null && !mBitmap.isRecycled()){
            mBitmap.recycle();
            LogicMgr.getImageLogic().releaseBitmap(mUrl);
            mBitmap = null;
        }
    }
    @Override
    public void onClick(View v) {
        if(v == mZoomView){
            // getActivity() returns null once the fragment is detached, hence the check.
            ShowImageActivity sia = ((ShowImageActivity)getActivity());
            if(sia != null){
                sia.showAndHiddeToobar();
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        mZoomView.setOnTouchListener(null);
    }
    public Bitmap getBitmap(){
        // Null after onPause until the next load completes.
        return mBitmap;
    }
}
