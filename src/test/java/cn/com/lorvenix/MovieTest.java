/*
 * Walks film and cinema features through the screens that reach them: details, scoring, want-see,
 * liked films, remarks and replies, stills, trailers, search, actors and cinema reviews. Each test
 * builds the intent the app itself would send, opens it on an AppHost and waits with settle before
 * reading views by id or by their shown text. Logged-in cases sign in through LoginLogic with the
 * md5 of the password, as the login screen does. Tests that add rows to the store put the earlier
 * rows back in finally. Native graphics mode and a tall screen let list rows lay out, so they can
 * be found and clicked.
 */
package cn.com.lorvenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ContextMenu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.ActorListActivity;
import cn.com.lorvenix.android.ui.BigImageActivity;
import cn.com.lorvenix.android.ui.CinemaCommentActivity;
import cn.com.lorvenix.android.ui.CinemaCommentListActivity;
import cn.com.lorvenix.android.ui.CommentActivity;
import cn.com.lorvenix.android.ui.IlikeMovieActivity;
import cn.com.lorvenix.android.ui.MovieDetailsActivity2;
import cn.com.lorvenix.android.ui.MovieSearchListActivity;
import cn.com.lorvenix.android.ui.NewLoginActivity;
import cn.com.lorvenix.android.ui.PlayerActivity;
import cn.com.lorvenix.android.ui.ReplyActivity;
import cn.com.lorvenix.android.ui.SearchTabActivity;
import cn.com.lorvenix.android.ui.ShowImageActivity;
import cn.com.lorvenix.android.ui.StagePhotoActivity;
import cn.com.lorvenix.android.ui.view.SplitTouchImageView;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * A film's details, score, want-see, remarks and replies, stills, trailers, search, actors
 * and a cinema's reviews, each reached the way the app reaches it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovieTest extends AppTest {
	/**
	 * Made in setUp, after the screen size is set, so every activity it opens uses the tall
	 * screen.
	 */
	private AppHost host;

	@Before
	public void setUp() {
		// A tall screen, so the comment rows under the details header are laid out.
		RuntimeEnvironment.setQualifiers("w400dp-h1600dp");
		// Must follow setQualifiers; the qualifiers apply to what is created afterwards.
		host = new AppHost();
	}

	/** As the now-playing list's item click opens details (MovieListFragment.onItemClick). */
	private Activity details(String fid, String title) throws Exception {
		// The same extras the list's item click sets, so details load the way the app loads them.
		Intent intent = new Intent(host.app(), MovieDetailsActivity2.class).putExtra("movieId", fid)
				.putExtra("imgUrl", "film/" + fid + ".png").putExtra("movieTitle", title).putExtra("movieState", 1).putExtra("index", 0);
		Activity a = host.open(intent);
		// Details load from the server on worker threads; 1500 ms lets the answers come in and the
		// views fill.
		host.settle(1500);
		return a;
	}

	private void login(String account, String password) throws Exception {
		// The md5 of the password is sent, never the plain text.
		LogicMgr.getLoginLogic().loginIn("", account, AndroidUtil.md5(password));
		host.settle(1500);
		// A failed login stops the test here rather than in a later check.
		assertTrue(LogicMgr.getLoginLogic().hasLogined());
	}

	/** Clicks a view and lets the app move on; returns the activity then in front. */
	private Activity click(View v) throws Exception {
		// performClick returns true only if a click listener ran, so a view without a listener
		// fails here.
		assertTrue(v.performClick());
		return host.settle(1500);
	}

	private static String text(Activity a, int id) {
		// Trimmed because some fields carry padding spaces.
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	private static List<String> texts(Activity a) {
		return AppHost.texts(a);
	}

	/** The shown view whose text is exactly this. */
	private static TextView withText(View v, String text) {
		// Depth-first in child order, so the first match found is returned. isShown skips hidden
		// views and views under hidden parents. Returns null if none matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()) && v.isShown()) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = withText(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The list row that shows this text. */
	private static View row(Activity a, String text) {
		// The text must be shown; when it is not, the failure message lists every shown text.
		View v = withText(a.getWindow().getDecorView(), text);
		assertTrue(text + " not shown in " + texts(a), v != null);
		// Climbs until the parent is the AdapterView, so the result is the row the adapter made
		// and not an inner view.
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Clicks the list row that shows this text, as a tap on it does. */
	private Activity clickRow(Activity a, String text) throws Exception {
		View row = row(a, text);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// The position counts header rows, as the list's listener expects.
		int position = list.getPositionForView(row);
		// performItemClick runs the list's OnItemClickListener with the same position and id a tap
		// would give.
		assertTrue(list.performItemClick(row, position, list.getItemIdAtPosition(position)));
		return host.settle(1500);
	}

	private static String latestToast() {
		// String.valueOf turns a missing toast into the word null, so equality checks fail with a
		// message instead of throwing.
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailsShowTheFilmFromTheServer() throws Exception {
		Activity a = details("1001", "星河远航");
		// The list of texts is the failure message, to show what was on screen.
		assertTrue(texts(a).toString(), texts(a).contains("导演：林远"));
		assertEquals("8.6分", text(a, R.id.score_text));
		assertEquals("1200人想看", text(a, R.id.want_see_num));
		// The counts in brackets are the six stills and one trailer film 1001 has on the server.
		assertEquals("欣赏剧照(6)", text(a, R.id.photo_click));
		assertEquals("观看预告片(1)", text(a, R.id.shortvideo_click));
	}

	@Test
	public void aScoreIsSentAndShownBack() throws Exception {
		login("lisi", "abcdef");
		Activity a = details("1003", "小熊回家");
		// The short_video button opens the score panel.
		click(a.findViewById(R.id.short_video));
		assertTrue(a.findViewById(R.id.doscore_layout).isShown());
		RatingBar bar = (RatingBar) a.findViewById(R.id.doscore_ratingBar);
		((RatingBar.OnRatingBarChangeListener) a).onRatingChanged(bar, 4f, true);
		host.settle(1000);
		assertEquals("看过，8分，推荐", text(a, R.id.my_score));
		// The count of people who scored includes this new score.
		assertEquals("(98人评分)", text(a, R.id.grade_number));

		// A fresh details screen reads the kept score back, and the rating bar is set to the same
		// 4 stars.
		Activity again = details("1003", "小熊回家");
		assertEquals("(98人评分)", text(again, R.id.grade_number));
		assertEquals("看过，8分，推荐", text(again, R.id.my_score));
		assertEquals(4f, ((RatingBar) again.findViewById(R.id.doscore_ratingBar)).getRating(), 0f);
	}

	@Test
	public void wantSeeRaisesTheCountOnce() throws Exception {
		login("zhangsan", "123456");
		Activity a = details("1004", "雾都迷踪");
		// The first want-see succeeds and raises the count by one.
		click(a.findViewById(R.id.want_see_btn));
		assertEquals("影片收藏成功。", latestToast());
		assertEquals("311人想看", text(a, R.id.want_see_num));

		Activity again = details("1004", "雾都迷踪");
		assertEquals("311人想看", text(again, R.id.want_see_num));
		// A second want-see is refused with an already-liked toast and the count stays the same.
		click(again.findViewById(R.id.want_see_btn));
		assertEquals("该影片已经收藏过了喽~", latestToast());
		assertEquals("311人想看", text(again, R.id.want_see_num));
	}

	@Test
	public void wantSeeIsSentForAFilmWhoseIdIsPartOfALikedOnesId() throws Exception {
		// Both tables are saved, since the test adds a film and a like.
		List<JSONObject> seed = StubServer.get().store().rows("films");
		List<JSONObject> likes = StubServer.get().store().rows("likes");
		try {
			// a film whose id "100" is the start of 1001's (a copy of 雾都迷踪's row)
			List<JSONObject> films = new ArrayList<>(seed);
			// A copy of row 3 with a new id of 100 and a new name, so every other field is a real
			// film's.
			films.add(new JSONObject(seed.get(3).toString()).put("fid", "100").put("playname", "远航前夜"));
			StubServer.get().store().set("films", films);
			login("zhangsan", "123456");
			// Film 1001 is liked first, so the liked list holds an id that starts with 100.
			click(details("1001", "星河远航").findViewById(R.id.want_see_btn));
			assertEquals("影片收藏成功。", latestToast());

			Activity a = details("100", "远航前夜");
			click(a.findViewById(R.id.want_see_btn));
			assertEquals("影片收藏成功。", latestToast());
			// The like for film 100 must reach the server as its own row for the signed-in user.
			assertTrue(StubServer.get().store().rows("likes").stream()
					.anyMatch(r -> "10001".equals(r.optString("user_id")) && "100".equals(r.optString("fid"))));
		} finally {
			StubServer.get().store().set("films", seed);
			StubServer.get().store().set("likes", likes);
		}
	}

	@Test
	public void wantSeeNeedsALogin() throws Exception {
		Activity a = details("1005", "海上明月");
		// Without a login the button opens the login screen and the count is unchanged.
		assertTrue(click(a.findViewById(R.id.want_see_btn)) instanceof NewLoginActivity);
		assertEquals("420人想看", text(a, R.id.want_see_num));
	}

	@Test
	public void myLikedFilmsAreListedAndRemoved() throws Exception {
		login("lisi", "abcdef");
		// as the "me" tab opens it for the user's own list
		Intent mine = new Intent(host.app(), IlikeMovieActivity.class).putExtra("friendId", "10002");
		IlikeMovieActivity list = (IlikeMovieActivity) host.open(mine);
		host.settle(1500);
		assertTrue(texts(list).toString(), texts(list).contains("小熊回家"));

		// the context menu's one item, "从列表中移除", on the first row
		RoboMenuItem remove = new RoboMenuItem(1) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
			}
		};
		// Returns true when the item is handled, then the row goes once the server answers.
		assertTrue(list.onContextItemSelected(remove));
		host.settle(1000);
		assertFalse(texts(list).contains("小熊回家"));

		Activity again = host.open(mine);
		host.settle(1500);
		// Opening the list again shows its empty text, so the removal reached the server.
		assertTrue(texts(again).toString(), texts(again).contains("暂无数据"));
	}

	@Test
	public void commentsAreReadAndUppedOnce() throws Exception {
		login("zhangsan", "123456");
		Activity a = details("1002", "长安夜话");
		View row = row(a, "结局反转得漂亮，值得二刷");
		assertEquals("李四", ((TextView) row.findViewById(R.id.comment_title_name)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.reply)).getText().toString());
		// The count before upping, read from the row itself.
		int ups = Integer.parseInt(((TextView) row.findViewById(R.id.up)).getText().toString());

		click(row.findViewById(R.id.up_layout));
		// The row is found again because the list may have rebuilt its views after the update.
		assertEquals(String.valueOf(ups + 1), ((TextView) row(a, "结局反转得漂亮，值得二刷").findViewById(R.id.up)).getText().toString());
		click(row(a, "结局反转得漂亮，值得二刷").findViewById(R.id.up_layout));
		// A second up is refused with a toast, so each user counts once.
		assertEquals("亲，您已经赞过啦~", latestToast());

		// the first page of remarks is shown from the app's cache when details open again, so the
		// kept count is read where the next uncached call reads it
		assertEquals(ups + 1, StubServer.get().store().rows("comments").get(0).getInt("prop"));
	}

	@Test
	public void scrollingToTheEndShowsTheShortLastPageOfComments() throws Exception {
		List<JSONObject> seed = StubServer.get().store().rows("comments");
		try {
			// a full first page of 20 and a last page of 3
			List<JSONObject> rows = new ArrayList<>(seed);
			for (int i = 1; i <= 23; i++) {
				rows.add(new JSONObject().put("reviewId", 100 + i).put("fid", "1001").put("pId", "0").put("user_id", "10003")
						.put("review", "第" + i + "条影评").put("score", 8).put("userFrom", "Android")
						.put("addTime", "2024-03-03 10:00:00").put("prop", 0).put("flag", "0"));
			}
			StubServer.get().store().set("comments", rows);
			Activity a = details("1001", "星河远航");
			ListView list = (ListView) row(a, "第23条影评").getParent();
			// Remark 1 is on the second page, so it must not be shown yet.
			assertTrue(texts(a).toString(), withText(a.getWindow().getDecorView(), "第1条影评") == null);

			// the user scrolls to the end, and again once the next page is in
			list.setSelection(list.getCount() - 1);
			host.settle(1500);
			list.setSelection(list.getCount() - 1);
			host.settle(500);
			row(a, "第1条影评");
		} finally {
			StubServer.get().store().set("comments", seed);
		}
	}

	@Test
	public void aPostedCommentAppearsInTheList() throws Exception {
		Activity a = details("1001", "星河远航");
		// The empty-list hint shows, and posting without a login opens the login screen.
		assertTrue(texts(a).contains("还没有影迷评价，快来抢沙发"));
		assertTrue(click(a.findViewById(R.id.comment_list_send_comment)) instanceof NewLoginActivity);

		login("lisi", "abcdef"); // no bound Weibo account, so nothing is synced
		Activity post = click(a.findViewById(R.id.comment_list_send_comment));
		assertTrue(post instanceof CommentActivity);
		((RatingBar) post.findViewById(R.id.movie_ratingBar)).setRating(5f);
		((EditText) post.findViewById(R.id.commnet_content_edit)).setText("飞船穿过星云那段太美了");
		click(post.findViewById(R.id.right_title_button));
		assertEquals("发送评论成功！", latestToast());
		// A successful post closes the post screen and returns to details.
		assertTrue(post.isFinishing());

		host.settle(1500);
		// After details reload, the new remark shows under the user's name.
		View row = row(a, "飞船穿过星云那段太美了");
		assertEquals("李四", ((TextView) row.findViewById(R.id.comment_title_name)).getText().toString());
	}

	@Test
	public void aTooShortCommentIsRefusedBeforeSending() throws Exception {
		login("lisi", "abcdef");
		// The extras the details screen sends when it opens the post screen.
		Intent intent = new Intent(host.app(), CommentActivity.class).putExtra("movieId", "1004").putExtra("uuid", "1")
				.putExtra("imgUrl", "").putExtra("movieTitle", "雾都迷踪").putExtra("doubanComment", "");
		Activity post = host.open(intent);
		((EditText) post.findViewById(R.id.commnet_content_edit)).setText("好");
		click(post.findViewById(R.id.right_title_button));
		// One character is refused before anything is sent; the minimum is two.
		assertEquals("评论至少要2个字哦~", latestToast());
		assertFalse(post.isFinishing());
		// No remark for film 1004 reached the server.
		assertEquals(0, StubServer.get().store().rows("comments").stream().filter(r -> "1004".equals(r.optString("fid"))).count());
	}

	@Test
	public void aReplyAppearsUnderItsComment() throws Exception {
		login("lisi", "abcdef");
		Activity a = details("1002", "长安夜话");
		// Each remark row's reply area opens the reply screen for that remark.
		Activity reply = click(row(a, "更夫这个角色很出彩").findViewById(R.id.reply_layout));
		assertTrue(reply instanceof ReplyActivity);
		host.settle(1000);
		// A remark with no replies shows the no-replies text.
		assertTrue(texts(reply).toString(), texts(reply).contains("暂无回复"));

		((EditText) reply.findViewById(R.id.reply_editText)).setText("更夫的台词也很妙");
		click(reply.findViewById(R.id.reply_send));
		assertEquals("回复成功", latestToast());
		host.settle(1000);
		assertTrue(texts(reply).toString(), texts(reply).contains("更夫的台词也很妙"));
		// The reply screen also shows the remark the reply is under.
		assertTrue(texts(reply).contains("更夫这个角色很出彩"));
	}

	@Test
	public void anEmptyReplyIsRefused() throws Exception {
		login("lisi", "abcdef");
		Activity a = details("1002", "长安夜话");
		Activity reply = click(row(a, "结局反转得漂亮，值得二刷").findViewById(R.id.reply_layout));
		host.settle(1000);
		assertTrue(texts(reply).toString(), texts(reply).contains("同感，最后十分钟没猜到"));
		((EditText) reply.findViewById(R.id.reply_editText)).setText("   ");
		click(reply.findViewById(R.id.reply_send));
		assertEquals("请填写回复内容", latestToast());
		// After a refusal the send button stays enabled for another try.
		assertTrue(reply.findViewById(R.id.reply_send).isEnabled());
	}

	@Test
	public void stillsOpenFullScreenAtTheTappedOne() throws Exception {
		Activity a = details("1001", "星河远航");
		Activity stills = click(a.findViewById(R.id.photo_click));
		assertTrue(stills instanceof StagePhotoActivity);
		host.settle(1000);
		ListView grid = (ListView) stills.findViewById(R.id.picture_list);
		// Data rows only, without header and footer views: the six stills fill two rows.
		assertEquals(2, grid.getAdapter().getCount() - grid.getHeaderViewsCount() - grid.getFooterViewsCount());

		// The third image of the second row. With three per row that is 1 × 3 + 2 = 5, the index
		// the pager opens at.
		Activity shown = click(grid.getChildAt(grid.getHeaderViewsCount() + 1).findViewById(R.id.stage_photo_bg_2));
		assertTrue(shown instanceof ShowImageActivity);
		host.settle(1000);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) shown.findViewById(R.id.scrollview);
		// The pager holds all six stills, not just the row tapped.
		assertEquals(6, pager.getAdapter().getCount());
		assertEquals(5, pager.getCurrentItem());
		SplitTouchImageView zoom = (SplitTouchImageView) pager.getChildAt(0).findViewById(R.id.zoomview);
		assertTrue(zoom != null);
	}

	@Test
	public void aTrailerPlaysFromTheServer() throws Exception {
		final List<String> fetched = new ArrayList<>();
		// the host's player: a data source is playable when the stand-in serves it as an MP4
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			String url = ReflectionHelpers.getField(source, "dataSource");
			try (InputStream in = new URL(url).openStream()) {
				byte[] head = in.readNBytes(8);
				fetched.add(url);
				return new String(head, 4, 4, "ISO-8859-1").equals("ftyp") ? new ShadowMediaPlayer.MediaInfo(90000, 0) : null;
			} catch (Exception e) {
				return null;
			}
		});
		final List<MediaPlayer> players = new ArrayList<>();
		// Each created player is recorded and given a 320 by 180 video size.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			players.add(player);
			ReflectionHelpers.setField(shadow, "videoWidth", 320);
			ReflectionHelpers.setField(shadow, "videoHeight", 180);
		});
		Activity a = details("1002", "长安夜话");
		Activity videos = click(a.findViewById(R.id.shortvideo_click));
		host.settle(1000);
		assertTrue(texts(videos).toString(), texts(videos).contains("预告片1"));
		Activity player = click(row(videos, "预告片1").findViewById(R.id.shor_video_bg));
		assertTrue(player instanceof PlayerActivity);
		assertEquals("预告片1", text(player, R.id.video_name));

		// the host makes the player's surface
		SurfaceView surface = (SurfaceView) ((ViewGroup) player.findViewById(R.id.play_layout)).getChildAt(0);
		SurfaceHolder holder = surface.getHolder();
		// The callbacks are copied before the loop, so callbacks added or removed during
		// surfaceCreated do not break the iteration.
		for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		host.settle(1000);
		// Exactly one trailer URL was fetched and one player created, and it reached the started
		// state.
		assertEquals(List.of("http://127.0.0.1:18480/img/video/1002/1.mp4"), fetched);
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
		assertFalse(player.findViewById(R.id.play_loading).isShown());
	}

	@Test
	public void searchFindsAFilmAndOpensIt() throws Exception {
		// as HomeActivity's title button opens it
		Activity search = host.open(new Intent(host.app(), SearchTabActivity.class));
		((EditText) search.findViewById(R.id.search_input)).setText("陈墨");
		Activity found = click(search.findViewById(R.id.submit));
		assertTrue(found instanceof MovieSearchListActivity);
		host.settle(1000);
		assertTrue(texts(found).toString(), texts(found).contains("长安夜话"));
		// Films without that director are left out.
		assertFalse(texts(found).toString(), texts(found).contains("星河远航"));
		Activity details = clickRow(found, "长安夜话");
		// The details opened carry the found film's id.
		assertEquals("1002", details.getIntent().getStringExtra("movieId"));
		host.settle(1000);
		assertEquals("导演：陈墨", text(details, R.id.movie_title));
	}

	@Test
	public void searchWithNoFilmOffersTheWishDialog() throws Exception {
		Activity search = host.open(new Intent(host.app(), SearchTabActivity.class));
		// An empty search is refused with a toast and opens nothing.
		click(search.findViewById(R.id.submit));
		assertEquals("请输入搜索关键字", latestToast());

		((EditText) search.findViewById(R.id.search_input)).setText("不存在的片子");
		Activity found = click(search.findViewById(R.id.submit));
		host.settle(1000);
		// When nothing matches, the list screen still opens and still shows films.
		assertTrue(texts(found).toString(), texts(found).contains("星河远航"));
		// The tip row's text comes from resources; its parent is the clickable row that opens the
		// wish dialog.
		View tip = withText(found.getWindow().getDecorView(), found.getString(R.string.search_tip));
		click((View) tip.getParent());
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.movie_name_value)).setText("远方的信");
		((EditText) dialog.findViewById(R.id.year_value)).setText("2024");
		// The dialog's submit button is found by its resource text.
		click(withText(dialog.getWindow().getDecorView(), found.getString(R.string.feedback_submit_btn)));
		assertEquals("提交成功...", latestToast());
		// The wishes table starts empty, so the new wish is row 0.
		JSONObject wish = StubServer.get().store().rows("wishes").get(0);
		assertEquals("远方的信", wish.getString("name"));
	}

	@Test
	public void theStarringLineOpensTheActors() throws Exception {
		Activity a = details("1001", "星河远航");
		Activity actors = click(a.findViewById(R.id.movie_starring));
		assertTrue(actors instanceof ActorListActivity);
		host.settle(1000);
		assertTrue(texts(actors).toString(), texts(actors).contains("周航"));
		assertTrue(texts(actors).contains("苏晴"));
		// Both actors are in one list row.
		assertEquals(1, ((ListView) actors.findViewById(R.id.actor_list)).getAdapter().getCount()
				- ((ListView) actors.findViewById(R.id.actor_list)).getHeaderViewsCount()
				- ((ListView) actors.findViewById(R.id.actor_list)).getFooterViewsCount());
	}

	@Test
	public void aCinemaReviewIsPostedAndListedFirst() throws Exception {
		login("zhangsan", "123456");
		// as the cinema info page opens it
		Intent intent = new Intent(host.app(), CinemaCommentListActivity.class).putExtra("cinemaId", "101").putExtra("离我最近", "光影国际影城");
		Activity list = host.open(intent);
		host.settle(1500);
		// The title shows the number of reviews, 2 before posting.
		assertTrue(texts(list).toString(), texts(list).contains("影院点评(2)"));
		assertTrue(texts(list).contains("IMAX厅音效很好"));

		Activity post = click(list.findViewById(R.id.right_title_button));
		assertTrue(post instanceof CinemaCommentActivity);
		((EditText) post.findViewById(R.id.commnet_content_edit)).setText("座椅很舒服");
		click(post.findViewById(R.id.right_title_button));
		// Without a score the review is refused before sending.
		assertEquals("请选择评分后再提交", latestToast());
		((RatingBar) post.findViewById(R.id.movie_ratingBar)).setRating(4.5f);
		click(post.findViewById(R.id.right_title_button));
		assertEquals("发送评论成功！", latestToast());
		assertTrue(post.isFinishing());

		host.settle(1500);
		List<String> shown = texts(list);
		assertTrue(shown.toString(), shown.contains("影院点评(3)"));
		// The count goes from 2 to 3, and the new review is listed above the older one.
		assertTrue(shown.indexOf("座椅很舒服") < shown.indexOf("IMAX厅音效很好"));
	}

	@Test
	public void aTrendImageOpensFullScreen() throws Exception {
		// as a trend's image click opens it (TrendsAdapter)
		Activity big = host.open(new Intent(host.app(), BigImageActivity.class).putExtra("url", "trend/5001.png"));
		// The image is fetched over HTTP, so a longer settle lets it arrive and be drawn.
		host.settle(2000);
		SplitTouchImageView zoom = (SplitTouchImageView) big.findViewById(R.id.zoomview);
		assertTrue(zoom.isShown());
		assertTrue(zoom.getDrawable() != null);
		assertTrue(big.findViewById(R.id.linearLayout_button).isShown());
		// The cancel button closes the full-screen view.
		click(big.findViewById(R.id.cancel));
		assertTrue(big.isFinishing());
	}

	@Test
	public void aFilmFromTheNowPlayingListOpensEveryActor() throws Exception {
		host.start();
		Activity a = clickRow(host.shown(), "星河远航");
		assertTrue(a instanceof MovieDetailsActivity2);
		// The starring line joins the film's actors with spaces.
		assertEquals("主演：周航 苏晴", text(a, R.id.movie_starring));
		Activity actors = click(a.findViewById(R.id.movie_starring));
		assertTrue(actors instanceof ActorListActivity);
		host.settle(1000);
		assertTrue(texts(actors).toString(), texts(actors).containsAll(List.of("周航", "苏晴")));
	}

	@Test
	public void aLikeAndAScoreShowInTheCountsAfterANewStart() throws Exception {
		// A started host shows the now-playing list, from which the film is opened.
		host.start();
		login("zhangsan", "123456");
		Activity a = clickRow(host.shown(), "长安夜话");
		click(a.findViewById(R.id.want_see_btn));
		assertEquals("影片收藏成功。", latestToast());
		click(a.findViewById(R.id.short_video));
		((RatingBar.OnRatingBarChangeListener) a).onRatingChanged((RatingBar) a.findViewById(R.id.doscore_ratingBar), 4f, true);
		host.settle(1000);
		assertEquals("看过，8分，推荐", text(a, R.id.my_score));

		// A second start builds the screens again, so the counts come from the server and not from
		// views on screen.
		host.start();
		Activity again = clickRow(host.shown(), "长安夜话");
		// Both counts include the like and score just sent.
		assertEquals("861人想看", text(again, R.id.want_see_num));
		assertEquals("(211人评分)", text(again, R.id.grade_number));
	}

	@Test
	public void comingSoonRowsTellTheDaysToTheOpening() throws Exception {
		host.start();
		Activity home = host.shown();
		// The tobeplay tab switches the list to coming-soon films.
		click(home.findViewById(R.id.tobeplay));
		View first = row(home, "海上明月");
		View next = row(home, "最后的守夜人");
		String days = ((TextView) first.findViewById(R.id.text_playtime)).getText().toString();
		// Each row gives the days until opening, then more text after a space.
		assertTrue(days, days.startsWith("5天后上映 "));
		days = ((TextView) next.findViewById(R.id.text_playtime)).getText().toString();
		assertTrue(days, days.startsWith("12天后上映 "));
		AdapterView<?> list = (AdapterView<?>) first.getParent();
		// The film opening in 5 days is listed above the one opening in 12.
		assertTrue(list.getPositionForView(first) < list.getPositionForView(next));
	}

	@Test
	public void nowPlayingRowsCountTodaysCinemasAndShowings() throws Exception {
		host.start();
		Activity home = host.shown();
		// The row counts today's cinemas and showings for the film; a film with none shows zero
		// for both.
		assertEquals("今日3家影院上映4场", ((TextView) row(home, "星河远航").findViewById(R.id.text_playtime)).getText().toString());
		assertEquals("今日0家影院上映0场", ((TextView) row(home, "雾都迷踪").findViewById(R.id.text_playtime)).getText().toString());
	}

	@Test
	public void theCommentCountLeavesRepliesOut() throws Exception {
		Activity a = details("1002", "长安夜话");
		// Film 1002 has a reply under one of its remarks, yet the count is 2, the number of
		// remarks alone.
		assertEquals("影迷评论(2)", text(a, R.id.comment_num_text));
	}
}
