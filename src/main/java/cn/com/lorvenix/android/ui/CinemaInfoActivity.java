/*
 * Shows a cinema's address, phone, parking, route and discount, read from the shared cinema logic
 * by the id passed in the intent. Event 12 from that logic carries a FilmPlayInfo whose values
 * updateOther writes into mCinema and onto the screen. Tapping the address row opens a map screen
 * with the cinema's coordinates; tapping the phone row either dials straight away or lists the
 * numbers in a dialog.
 */
package cn.com.lorvenix.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.lorvenix.R;
import cn.com.lorvenix.android.logic.LogicMgr;
import cn.com.lorvenix.android.ui.adapter.TextListAdapter;
import cn.com.lorvenix.android.ui.dialogs.LorvenixDialog;
import cn.com.lorvenix.javacore.v11.common.AndroidUtil;
import cn.com.lorvenix.javacore.v11.core.TraceLog;
import cn.com.lorvenix.javacore.v11.models.CinemaInfo;
import cn.com.lorvenix.javacore.v11.models.FilmPlayInfo;

import java.util.ArrayList;

public class CinemaInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView cinemaAddress;
    private TextView cinemaTel;
    private CinemaInfo mCinema;
    private LinearLayout parentCinemaAddress;
    private LinearLayout parentCinemaTel;
    private TextView park;
    private TextView discount;
    private TextView route;

    /**
     * Updates the model held in mCinema, including the ticket count, as well as the three text
     * views.
     */
    private void updateOther(FilmPlayInfo filmPlay) {
        mCinema.setCarPark(filmPlay.park);
        mCinema.setDiscount(filmPlay.discount);
        mCinema.setTicketCount(filmPlay.ticketCount);
        mCinema.setRoute(filmPlay.route);
        park.setText(AndroidUtil.null2empty(filmPlay.park));
        route.setText(AndroidUtil.null2empty(filmPlay.route));
        discount.setText(AndroidUtil.null2empty(filmPlay.discount));
    }

    @Override
    protected void addInterestedThing() {
        // Registers for 12 and 19, though onLogicEventUI acts only on 12.
        LogicMgr.getCinemaLogic().addListener(this, 12, 19);
    }

    @Override
    protected void deleteInterestedThing() {
        LogicMgr.getCinemaLogic().removeListener(this);
    }

    @Override
    public void doFindView() {
        cinemaAddress = (TextView) findViewById(R.id.cinema_address);
        cinemaTel = (TextView) findViewById(R.id.cinema_tel);
        park = (TextView) findViewById(R.id.cinema_park);
        route = (TextView) findViewById(R.id.cinema_route);
        discount = (TextView) findViewById(R.id.cinema_discount);
        parentCinemaAddress = (LinearLayout) cinemaAddress.getParent();
        // Clicks are taken on the parent rows so the whole row responds; the casts need each
        // TextView to sit directly in a LinearLayout.
        parentCinemaTel = (LinearLayout) cinemaTel.getParent();
    }

    @Override
    public void doInit() {
        mTitleContent.setVisibility(View.VISIBLE);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleLeftButton.setOnClickListener(this);
        parentCinemaAddress.setOnClickListener(this);
        parentCinemaTel.setOnClickListener(this);
        String cinemaId = getIntent().getStringExtra("cinemaId");
        // mCinema is used unchecked here and in every click, so the id has to resolve to a cinema.
        mCinema = LogicMgr.getCinemaLogic().getCinemaById(cinemaId);
        cinemaAddress.setText(mCinema.getmAddress());
        cinemaTel.setText(mCinema.getmPhoneNumber());

        mTitleContent.setText(AndroidUtil.null2empty(mCinema.getmName()));

        park.setText(AndroidUtil.null2empty(mCinema.getCarPark()));
        route.setText(AndroidUtil.null2empty(mCinema.getRount()));
        discount.setText(AndroidUtil.null2empty(mCinema.getDiscount()));
    }

    public void getCall(String phoneStr) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Uri uri = Uri.parse("tel:" + phoneStr);
        startActivity(new Intent(Intent.ACTION_DIAL, uri));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_cinema_info;
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleLeftButton) {
            finish();
        } else if (v == parentCinemaAddress) {
            TraceLog.saveTraceLog("102,103002,影院位置地图");

            Intent intent = new Intent(this, ActivityLocationDetail.class);
            intent.putExtra("cinemaId", mCinema.getmId());
            intent.putExtra("movieTitle", mCinema.getmName());
            intent.putExtra("key_cinema_lat", mCinema.getmLatitude());
            intent.putExtra("key_cinema_lon", mCinema.getmLongitude());
            intent.putExtra("adress", mCinema.getmAddress());
            // The low price is sent as a float parsed from its string form.
            intent.putExtra("gyprice", AndroidUtil.string2float(mCinema.getmLowPrice()));
            startActivity(intent);
        } else if (v == parentCinemaTel) {

            TraceLog.saveTraceLog("102,103003,影院电话");

            String tempPhone = AndroidUtil.null2empty(mCinema.getmPhoneNumber());
            // Returns on an empty number or one made only of CJK ideographs, i.e. text rather than
            // digits.
            if (("").equals(tempPhone) || tempPhone.matches("[\u4e00-\u9fff]+")) {// 判断电话号码是不是汉字
                return;
            }
            // Dials directly only when the first space is also the last character, e.g. "12345 ".
            // A number with no space (indexOf gives -1) goes to the dialog as one entry; "010 123"
            // goes as two.
            if (!(tempPhone.indexOf(" ") == (tempPhone.length() - 1))) {
                String[] split = tempPhone.split(" ");
                ArrayList<String> phones = new ArrayList<String>();
                for (int i = 0; i < split.length; i++) {
                    String replace = split[i].replace(" ", "");
                    // Empty pieces from repeated spaces are dropped.
                    if (!replace.equals("")) {
                        phones.add(replace);
                    }
                }
                showDialog(phones);
            } else {
                getCall(tempPhone);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLogicEventUI(Object logic, int event, Object[] params) {
        if (logic == LogicMgr.getCinemaLogic() && event == 12) {
            // For event 12, params[0] carries the FilmPlayInfo.
            FilmPlayInfo info = (FilmPlayInfo) params[0];
            updateOther(info);
        }
    }

    /**
     * Lists the numbers; tapping one dials it and closes the dialog.
     */
    public void showDialog(final ArrayList<String> strs) {
        final LorvenixDialog lorvenixDialog = new LorvenixDialog(this);
        View view = getLayoutInflater().inflate(R.layout.widget_area_select, null, false);
        ListView areaList = (ListView) view.findViewById(R.id.area);
        TextListAdapter listadapter = new TextListAdapter(this);
        listadapter.setmTexts(strs);
        areaList.setAdapter(listadapter);

        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                getCall(strs.get(position));
                lorvenixDialog.dismiss();
            }
        });

        lorvenixDialog.setInfo(view);
        lorvenixDialog.setPadding(6, 0, 7, 13);
        lorvenixDialog.setTitle("拨打电话");
        lorvenixDialog.show();

    }
}
