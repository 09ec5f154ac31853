/*
 * Keeps a header layout moving in step with a PullToRefreshListView2. While the list's first row
 * is on screen, the header's top margin follows that row's top offset. The margin is clamped so
 * that syncHeight pixels of the header stay visible. Once a later row is at the top, the header is
 * pinned at that clamped margin. initView must run first: it passes the header's current height to
 * the list and registers this object as the list's scroll callback.
 */
package cn.com.lorvenix.android.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;

public class ListScrollTopPicView implements OnScrollListener{
	private PullToRefreshListView2 pullListView;;
	private ViewGroup topLayout;
	private int syncHeight;
	public PullToRefreshListView2 getPullListView() {
		return pullListView;
	}
	public ViewGroup getTopLayout() {
		return topLayout;
	}
	/**
	 * @param topLayout 伸缩的view的最外层布局
	 * @param pullListView　目标pullListView
	 * @param syncHeight listview移动距离相同的高度处理
	 */
	public void initView(ViewGroup topLayout,PullToRefreshListView2 pullListView, int syncHeight) {
		this.topLayout = topLayout;
		
		// Detaches this callback from the previously attached list so that list stops moving the
		// header.
		if(this.pullListView!=null){
			this.pullListView.setListScroll(null);//移除旧的
		}
		
		this.pullListView = pullListView;
		// The height is read now, so it is 0 if the header has not been laid out yet.
		int topHeight=topLayout.getHeight();
		pullListView.setEmptyHeight(topHeight);
		this.syncHeight=syncHeight;
		pullListView.setListScroll(this);//隐藏或 显示上部分布局
	}
	
	public static interface ScrollTopFragment{
		public void loadData();//点击顶部文字刷新或者其它操作刷新时加载
		public PullToRefreshListView2 getPullList();
		public void setLoadingWH(int w,int h);//设置loading位置
	}
	
	
	public void setPullListView(PullToRefreshListView2 pullListView) {
		this.pullListView = pullListView;
	}
	public void setTopLayout(LinearLayout topLayout) {
		this.topLayout = topLayout;
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		if(firstVisibleItem==0){//第一个显示就开始移动
			try{
				int top=0;
				if(view.getChildCount()>0){
					View view2=view.getChildAt(0);
					top=view2.getTop();
					int height = topLayout.getHeight();
					// Clamp example: header height 200 and syncHeight 50 give a limit of -150; a
					// row top of -180 becomes -150, leaving 50 px showing.
					if(top<-(height-syncHeight)){
						top=-(height-syncHeight);
					}
				}
				// The cast needs RelativeLayout params on topLayout; in this branch a failure is
				// caught and only printed.
				LayoutParams layoutParams=(LayoutParams) topLayout.getLayoutParams();
				layoutParams.topMargin=top;
				topLayout.setLayoutParams(layoutParams);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}else{
			// Any row other than the first at the top means the header is fully collapsed to the
			// same clamped margin.
			int height =-(topLayout.getHeight()-syncHeight);
			LayoutParams layoutParams=(LayoutParams) topLayout.getLayoutParams();
			layoutParams.topMargin = height;
			topLayout.setLayoutParams(layoutParams);
		}
	}
}
