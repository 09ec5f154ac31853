/*
 * Shows a cinema's comments in a pull-to-refresh list that pages in three directions, all keyed by
 * the comment ids already held. A first load (flag "") replaces the list. A pull, or event 26 from
 * the shared cinema logic, asks for comments newer than the largest id ("increment") and puts them
 * in front. Scrolling to the end asks for comments older than the smallest id ("decrement") and
 * appends them. Requests go through this activity's own CinemaLogic, whose results arrive in
 * onLogicEventUI and are copied into CinemaCommentAdapter. The footer, the isLaoding flag and the
 * scroll listener together allow one older-page request at a time, until the next full page
 * re-arms them.
 */
package cn.com.lorvenix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.CinemaLogic;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.view.PullToRefreshBase;
import cn.com.lorvenix.android.ui.view.PullToRefreshListView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.interfaces.OnImageDownLoad;
import cn.com.lorvenix.javacore.v11.models.CommentInfo;

import java.util.ArrayList;

public class CinemaCommentListActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView listView;
    private CinemaLogic cinemaLogic = new CinemaLogic();

    private String cinemaId;
    private String cinemaName;

    /**
     * Page size: a result with at least this many items is taken to mean another page may follow,
     * so the load-more footer is shown.
     */
    private int limit = 20; // 默认单页获取评论数量

    /**
     * Held comments, with newer pages put in front and older pages appended; their ids drive every
     * paging request, and the adapter keeps its own copy.
     */
    private ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();

    private CinemaCommentAdapter cinemaCommentAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_cinema_comment_list;
    }

    @Override
    public void doFindView() {
        listView = (PullToRefreshListView) findViewById(R.id.comment_list);
    }

    @Override
    public void doInit() {
        // Both extras are passed back unchanged to CinemaCommentActivity in onClick.
        cinemaName = getIntent().getStringExtra("离我最近");
        cinemaId = getIntent().getStringExtra("cinemaId");

        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleContent.setVisibility(View.VISIBLE);
        mTitleRightButton.setVisibility(View.VISIBLE);

        mTitleContent.setText("影院点评");
        mTitleRightButton.setText("我要点评");
        mTitleRightButton.setOnClickListener(this);
        mTitleLeftButton.setOnClickListener(this);

        cinemaCommentAdapter = new CinemaCommentAdapter(this);
        listView.setAdapter(cinemaCommentAdapter);

        // The loading layout stays until the first result event switches to the normal or empty
        // layout.
        switchLayout(BaseActivity.Layout.LOADING);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {

                TraceLog.saveTraceLog("102,103006,影院点评刷新");

                // The list is read on the UI thread before the worker thread starts. An empty
                // list gives a max id of "-1".
                final String maxId = getMaxId(comments);
                new Thread() {
                    public void run() {
                        cinemaLogic.getCinemaComments(cinemaId, maxId, limit, "increment", false);
                    }
                }.start();
            }
        });
        listView.setOnScrollListener(m_onScrollListener);
        initLoadMore();

        // The initial request runs on the UI thread, unlike the pull and load-more requests; id
        // "0" with flag "" makes its result replace the list.
        cinemaLogic.getCinemaComments(cinemaId, "0", limit, "", false);
    }

    @Override
    protected void addInterestedThing() {
        // This activity's own requests report through cinemaLogic, while event 26 comes from the
        // shared instance in LogicMgr; onLogicEventUI tells them apart by identity.
        cinemaLogic.addListener(CinemaCommentListActivity.this, 23, 24, 25);
        LogicMgr.getCinemaLogic().addListener(CinemaCommentListActivity.this, 26);
    }

    @Override
    protected void deleteInterestedThing() {
        cinemaLogic.removeListener(CinemaCommentListActivity.this);
        LogicMgr.getCinemaLogic().removeListener(CinemaCommentListActivity.this);
    }

    @Override
    protected void onLogicEventUI(Object logic, int event, Object[] params) {

        if (logic == cinemaLogic) {
            // params carry the result list, the flag given with the request and a total count, in
            // that order.
            ArrayList<CommentInfo> commentsTmp = (ArrayList<CommentInfo>) params[0];
            String flag = (String) params[1];

            String count = (String) params[2];
            if (event == 23) {
                listView.onRefreshComplete();

                // A null list on a first load shows the empty layout with a zero count; for
                // increment or decrement it leaves the screen as it is.
                if (commentsTmp == null) {
                    if ("".equals(flag)) {
                        mTitleContent.setText("影院点评(0)");
                        switchLayout(Layout.EMPTY, "还没有影院点评，来抢沙发吧！");
                    }
                } else {
                    switchLayout(Layout.NORMAL);

                    // The title count changes only when the event supplies a non-empty one.
                    if (!"".equals(AndroidUtil.null2empty(count))) {
                        mTitleContent.setText("影院点评(" + count + ")");
                    }

                    if ("".equals(flag)) {
                        comments.clear();
                        comments.addAll(commentsTmp);

                        // A full page, e.g. 20 items with limit 20, keeps the footer for another
                        // page; 12 items removes it.
                        if (commentsTmp.size() >= limit) {
                            setMoreFooter();
                        } else {
                            removeMoreFooter();
                        }

                    } else if ("decrement".equals(flag)) {
                        comments.addAll(commentsTmp);
                        if (commentsTmp.size() >= limit) {
                            setMoreFooter();
                        } else {
                            removeMoreFooter();
                        }
                    } else {
                        // Newer comments go in front: the result list takes the old items after
                        // its own and then becomes the held list.
                        commentsTmp.addAll(comments);
                        comments = commentsTmp;
                    }

                    // 设置adapter
                    cinemaCommentAdapter.setComments(comments);
                    // The adapter copies the list, so it is handed over again after every change
                    // before notifying.
                    cinemaCommentAdapter.notifyDataSetChanged();
                }
            } else if (event == 24) {
                // The refresh spinner stops whatever the flag; a failed first load shows the empty
                // layout with a failure message, and a failed older page drops the footer.
                listView.onRefreshComplete();

                if ("".equals(flag)) {
                    switchLayout(Layout.EMPTY, "获取数据失败", true);
                } else if ("decrement".equals(flag)) {
                    removeMoreFooter();
                }
            } else if (event == 25) {
                // For a first load this matches a null result; for an older page the footer is
                // dropped.
                listView.onRefreshComplete();

                if ("".equals(flag)) {
                    mTitleContent.setText("影院点评(0)");
                    switchLayout(Layout.EMPTY, "还没有影院点评，来抢沙发吧！");
                } else if ("decrement".equals(flag)) {
                    removeMoreFooter();
                }
            }
        } else if (logic == LogicMgr.getCinemaLogic()) {
            if (event == 26) {

                // 如果已经加载过，就还原状态，然后刷新
                if (comments != null && comments.size() > 0) {
                    // With comments already shown, only newer ones are fetched; otherwise the
                    // initial full load is repeated.
                    listView.refresh();
                    final String maxId = getMaxId(comments);
                    new Thread() {
                        public void run() {
                            cinemaLogic.getCinemaComments(cinemaId, maxId, limit, "increment", false);
                        }
                    }.start();
                } else {
                    switchLayout(Layout.LOADING);
                    cinemaLogic.getCinemaComments(cinemaId, "0", limit, "", false);
                }
            }
        }

    }

    private boolean isLaoding = false;
    /**
     * Created with the activity, so messages run on the UI thread. Message 1, sent by loadMoreOld,
     * updates the progress state and detaches the scroll listener so no second request starts
     * while one is pending; 2 does the same and 0 re-attaches it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadMoreDataProgressBar(msg.what);
                    listView.setOnScrollListener(m_onScrollListener);
                    break;
                case 1:
                    loadMoreDataProgressBar(msg.what);
                    listView.setOnScrollListener(null);
                    break;
                case 2:
                    loadMoreDataProgressBar(msg.what);
                    listView.setOnScrollListener(null);
                    break;
            }
        }
    };

    private AbsListView.OnScrollListener m_onScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last row is visible, the list is longer than the screen (a short list
            // that fits never triggers), the footer state is 0 and isLaoding is armed; clearing
            // isLaoding stops later scroll callbacks from starting another request.
            if ((firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount > visibleItemCount)
                    && m_loadMoreDataState == 0 && isLaoding) {
                isLaoding = !isLaoding;
                loadMoreOld();
            }
        }
    };

    /**
     * Requests the page before the smallest held id on a worker thread; the id is computed on the
     * UI thread before the thread starts.
     */
    private void loadMoreOld() {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
        // 得到现有的最小的id
        final String id = getMinId(comments);
        new Thread() {
            public void run() {
                cinemaLogic.getCinemaComments(cinemaId, id, limit, "decrement", false);
            }
        }.start();
    }

    /**
     * 获取现有的最大id
     */
    private String getMaxId(ArrayList<CommentInfo> cm) {
        // Parses each id as a long, with -1 meaning no value yet, so the first item seeds the
        // result. E.g. ids 5, 9, 7 give "9"; an empty list gives "-1".
        long max = -1;
        for (int i = 0; i < cm.size(); i++) {
            long temp = AndroidUtil.parseLong(cm.get(i).getId());
            if (max == -1) {
                max = temp;
            } else {
                if (temp > max) {
                    max = temp;
                }
            }
        }
        return "" + max;
    }

    /**
     * 获取现有的最小id
     */
    private String getMinId(ArrayList<CommentInfo> cm) {
        // Same scan as getMaxId but keeps the smaller value: ids 5, 9, 7 give "5"; an empty list
        // gives "-1".
        long min = -1;
        for (int i = 0; i < cm.size(); i++) {
            long temp = AndroidUtil.parseLong(cm.get(i).getId());
            if (min == -1) {
                min = temp;
            } else {
                if (temp < min) {
                    min = temp;
                }
            }
        }
        return "" + min;
    }

    /**
     * 移除更多底部
     */
    private void removeMoreFooter() {
        // The count check skips removal when no footer is attached.
        if (listView.getRefreshableView().getFooterViewsCount() > 0) {
            listView.getRefreshableView().removeFooterView(m_loadMoreData);
        }
    }

    /**
     * 设置更多底部
     */
    private void setMoreFooter() {
        // Removing first keeps a second footer from being added when full pages arrive in a row;
        // then the state, isLaoding and scroll listener are re-armed for the next older page.
        removeMoreFooter();
        m_loadMoreDataState = 0;
        listView.getRefreshableView().addFooterView(m_loadMoreData);
        isLaoding = true;
        listView.setOnScrollListener(m_onScrollListener);
    }

    @Override
    protected void onRefresh() {
        TraceLog.saveTraceLog("102,103006,影院点评刷新");
        // Full reload on the calling thread with id "0" and flag "", so the result replaces the
        // held list.
        cinemaLogic.getCinemaComments(cinemaId, "0", limit, "", false);
    }

    @Override
    public void onClick(View view) {
        if (view == mTitleLeftButton) {
            finish();
        } else if (view == mTitleRightButton) {

            // Opens the comment editor with the same two extras this activity was started with.
            Intent intent = new Intent(CinemaCommentListActivity.this, CinemaCommentActivity.class);
            intent.putExtra("cinemaId", cinemaId);
            intent.putExtra("离我最近", cinemaName);
            startActivity(intent);
        }
    }

    /**
     * Holds its own copy of the comments, filled only through setComments; row ids are plain
     * positions.
     */
    public static class CinemaCommentAdapter extends BaseAdapter {

        private Context mContext;

        private LayoutInflater mLayoutInflater;

        private ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();

        public CinemaCommentAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public CommentInfo getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result = convertView;

            // Rows are recycled, so every field below is set again for each position, visibility
            // included.
            if (convertView == null) {
                result = mLayoutInflater.inflate(R.layout.item_cinema_comment_item, null);
            }

            CommentInfo commentInfo = comments.get(position);
            TextView userName = (TextView) result.findViewById(R.id.user_name);
            ImageView score = (ImageView) result.findViewById(R.id.cinema_ratingBar);
            TextView content = (TextView) result.findViewById(R.id.content);
            TextView time = (TextView) result.findViewById(R.id.time);
            TextView from = (TextView) result.findViewById(R.id.from);
            ImageView portrait = (ImageView) result.findViewById(R.id.portrait);

            String tempUn = AndroidUtil.null2empty(commentInfo.getmUserName());
            // Falls back to the user id when the name is null or empty.
            userName.setText("".equals(tempUn) ? AndroidUtil.null2empty(commentInfo.getUserId()) : tempUn);
            time.setText(commentInfo.getmDate());
            from.setText("来自：" + AndroidUtil.null2empty(commentInfo.getFrom()));

            float scoreNum = AndroidUtil.string2float(commentInfo.getScore());
            // Scores at or below 0 hide the rating image; otherwise the drawable level is the
            // integer part, e.g. 3.7 gives level 3.
            if (scoreNum <= 0) {
                score.setVisibility(View.GONE);
            } else {
                score.setVisibility(View.VISIBLE);
                LevelListDrawable levelList = (LevelListDrawable) score.getDrawable();
                levelList.setLevel((int) scoreNum);
            }

            String commentStr = AndroidUtil.null2empty(commentInfo.getContent());
            if ("".equals(commentStr)) {
                content.setVisibility(View.GONE);
                content.setText("");
            } else {
                content.setVisibility(View.VISIBLE);
                content.setText(AndroidUtil.buildPlainMessageSpannable(mContext, commentInfo.getContent()));
            }

            // The tag ties the portrait view to this comment, so the download callback finds the
            // view still showing it; a recycled row carries another tag and is left alone.
            final String tempId = commentInfo.getId() + "_portrait";
            portrait.setTag(tempId);
            String url = commentInfo.getPortrait();
            // A cached bitmap shows at once; otherwise the default image stays until the download
            // callback replaces it.
            Bitmap bm = LogicMgr.getImageLogic().getBitmap(url);
            if (bm != null) {
                portrait.setImageDrawable(new BitmapDrawable(bm));
            } else {
                portrait.setImageResource(R.drawable.contact_default);
                LogicMgr.getImageLogic().getBitmap(url, new OnImageDownLoad() {
                    @Override
                    public void onImageDownLoad(String url, Bitmap bitmap) {
                        if (parent != null) {
                            ImageView temp = (ImageView) parent.findViewWithTag(tempId);
                            if (temp != null && bitmap != null) {
                                temp.setImageDrawable(new BitmapDrawable(bitmap));
                            }
                        } else {
                            // Without a parent, the captured view is updated directly, with no tag
                            // check.
                            if (bitmap != null) {
                                portrait.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
            return result;
        }

        public void setComments(ArrayList<CommentInfo> comments) {
            // A null list is ignored and the previous contents stay.
            if (comments != null) {
                this.comments.clear();
                this.comments.addAll(comments);
            }
        }
    }
}
