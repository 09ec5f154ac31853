/*
 * Shows the "想看" list for the user whose id arrives as the friendId extra, and lets that list's
 * owner remove entries. doInit shows a loading layout and requests the list from the movie-list
 * logic. The answer comes back as event 6 or 7, and onLogicEventUI shows the filled, empty or
 * error layout. mLikeMovies backs the adapter, and each removal edits it in place, refreshes the
 * adapter, then calls deleteIlike with the film id.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.MovieItemAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.models.FilmInfo;

import java.util.ArrayList;

public class IlikeMovieActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ListView mMovieLike;
    public boolean isEdit = false;
    private MovieItemAdapter mMovieItemAdapter;

    /**
     * Replaced by each successful load; removals edit it in place and hand it back to the adapter.
     */
    public ArrayList<FilmInfo> mLikeMovies = new ArrayList<FilmInfo>();
    /**
     * Starts empty and is overwritten by the friendId extra when an intent exists; getStringExtra
     * returns null if that extra is absent.
     */
    private String mId = "";

    @Override
    protected void addInterestedThing() {
        // Event 6 carries the loaded list; 7 falls to the failure branch of onLogicEventUI.
        LogicMgr.getMovieListLogic().addListener(this, 6, 7);

    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getMovieListLogic().removeListener(this);

    }

    @Override
    public void doFindView() {
        mMovieLike = (ListView) findViewById(R.id.like_movies);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleContent.setVisibility(View.VISIBLE);
       
        mTitleContent.setText("想看");
        mTitleLeftButton.setOnClickListener(this);
        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra("friendId");
        }
    }

    @Override
    public void doInit() {
        switchLayout(Layout.LOADING);
        mMovieItemAdapter = new MovieItemAdapter(this, mMovieLike);
        mMovieItemAdapter.addOnclickListener(this);
        mMovieLike.setAdapter(mMovieItemAdapter);
        mMovieLike.setOnItemClickListener(this);
        // The result arrives later as event 6 or 7 in onLogicEventUI.
        LogicMgr.getMovieListLogic().getIlikedMovie("", "", mId);
        // only the owner of the list may remove entries
        if (getUser_2().getmId().equals(mId)) {
            registerForContextMenu(mMovieLike);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_like_movies;
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_title_button) {
            finish();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is the long-pressed row; id 1 is the only item onCreateContextMenu adds.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            case 1:
                removeLike(info.position);
                return true;
            default:
                return super.onContextItemSelected(item);
        }

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle("提示");
        menu.add(0, 1, 0, "从列表中移除");

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MovieDetailsActivity2.class);
        FilmInfo mMovie = mMovieItemAdapter.getItem(position);

        intent.putExtra("movieId", mMovie.getmId());
        intent.putExtra("movieTitle", mMovie.getmTitle());
        intent.putExtra("imgUrl", mMovie.getmFrontCover());
        // movieState 3 and the extra owner id set this launch apart from the home list, which
        // sends 1 or 0.
        intent.putExtra("movieState", 3);
        intent.putExtra("index", position);
        intent.putExtra("mId", mId);
        startActivity(intent);

    }

    @Override
    protected void onLogicEventUI(Object target, int actionType, Object[] data) {
        // Event 6 with a null or empty list shows the "暂无数据" empty layout. Any other code,
        // including 7, shows the "获取数据失败" layout with its last argument true.
        switch (actionType) {
            case 6:
                switchLayout(Layout.NORMAL);
                if (data[0] == null || ((ArrayList) data[0]).size() == 0) {
                    switchLayout(Layout.EMPTY, "暂无数据", false);
                } else {
                    mLikeMovies = (ArrayList<FilmInfo>) data[0];
                    mMovieItemAdapter.setmMovieList(mLikeMovies);
                    mMovieItemAdapter.notifyDataSetChanged();
                }
                break;
            default:
                switchLayout(Layout.EMPTY, "获取数据失败", true);
                break;
        }

    }

    @Override
    protected void onRefresh() {
        LogicMgr.getMovieListLogic().getIlikedMovie("", "", mId);

    }

    /**
     * Removes the row at pos from mLikeMovies, pushes the list back to the adapter, then calls
     * deleteIlike with the removed film's id.
     */
    public void removeLike(int pos) {
        FilmInfo mFilm = null;
        try {
            mFilm = mLikeMovies.remove(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMovieItemAdapter.setmMovieList(mLikeMovies);
        mMovieItemAdapter.notifyDataSetChanged();
        LogicMgr.getMovieListLogic().deleteIlike(mFilm.getmId());
    }

    /**
     * Does the same removal as removeLike behind a confirm/cancel dialog. The delete call uses the
     * film passed in rather than the element removed; cancelling only dismisses.
     */
    public void showConfirmDialog(final FilmInfo film, final int position) {
        final LorvenixDialog gyDlg = new LorvenixDialog(this);
        gyDlg.setButton2(R.string.quxiao, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gyDlg.dismiss();
            }
        });
        gyDlg.setButton1(R.string.queding, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    mLikeMovies.remove(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMovieItemAdapter.setmMovieList(mLikeMovies);
                mMovieItemAdapter.notifyDataSetChanged();
                LogicMgr.getMovieListLogic().deleteIlike(film.getmId());
                gyDlg.dismiss();
            }
        });
        gyDlg.setInfo("您确定移除此影片吗？");
        gyDlg.show();
    }
}
