/*
 * Abstract base fragment that inflates its layout once, keeps the resulting root view for reuse
 * when the fragment's view is created again, and delivers observer notifications to subclasses on
 * the main thread. Subclasses supply the layout id and the doFindView, doInit and onLogicEventUI
 * steps, and may override addInterestedThing and deleteInterestedThing to subscribe and
 * unsubscribe around onCreate and onDestroy. It also offers shared helpers for a progress dialog,
 * single-instance toasts, the host intent and the current user.
 */
package cn.com.lorvenix.android.ui.Fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.com.lorvenix.android.LorveNixApplication;
import cn.com.lorvenix.javacore.v11.common.observer.Observer;
import cn.com.lorvenix.javacore.v11.models.UserInfo;

public abstract class BaseFragment extends Fragment implements Observer{
    protected View rootView;
    protected LayoutInflater inflater;
    private ProgressDialog progressDialog;
    private Toast mToast;
    /**
     * Bound to the main looper so onNotify can hand events to UI code whatever thread delivered
     * them.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Empty hooks; subclasses register with their logic objects here, and removal in onDestroy
     * keeps the listener from outliving the fragment.
     */
    protected void addInterestedThing(){}
    protected void deleteInterestedThing(){}
    public abstract void doFindView();
    public abstract  void doInit();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Subscription happens before super.onCreate, ahead of any view creation.
        addInterestedThing();
        super.onCreate(savedInstanceState);
    }
    public abstract int getContentView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        this.inflater = inflater;
        // The layout is inflated only once per fragment instance; doFindView runs before doInit,
        // so doInit may use fields that doFindView assigned.
        if(rootView == null){
            rootView = inflater.inflate(getContentView(), container, false);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(layoutParams);
            doFindView();
            doInit();
        }else{
            // A cached view can still be attached to its previous container; detaching it first
            // avoids the IllegalStateException thrown when a view that already has a parent is
            // added again.
            ViewGroup parent = (ViewGroup) rootView.getParent();  
            if (parent != null) {
                parent.removeView(rootView);  
            }
        }
    
        return rootView;
    }
    public abstract  void onLogicEventUI(Object sender, int eventId,
            Object[] args);
    
    @Override
    public void onDestroy() {
        deleteInterestedThing();
        super.onDestroy();
    }
    @Override
    public void onNotify(final Object sender, final int eventId,
            final Object... args) {
        // Each event is re-posted to the main thread, and any exception from the handler is
        // printed and swallowed, so one bad event does not end the main loop.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    onLogicEventUI(sender, eventId, args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    public Intent getIntent(){
        return getActivity().getIntent();
    }
    public View findViewById(int id){
        // Searches only inside rootView, so it works only after onCreateView has inflated it.
        return rootView.findViewById(id);
    }
    /**
     * 得到当前用户
     */
    public UserInfo getUser() {
        return LorveNixApplication
                .getApplictionContext().getUser_2();
    }
    public void showProgressDialog(String msg) {
        // Each call creates a new dialog and overwrites the field, so closeProgressDialog
        // dismisses only the most recent one.
        progressDialog = ProgressDialog.show(getActivity(), "", msg);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                    KeyEvent event) {
                // Back dismisses the dialog; returning false leaves the key event otherwise
                // unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    public void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
    public void toast(int id) {
        toast(getString(id));
    }

    public void toast(String msg) {
        // Cancelling the previous toast makes rapid calls replace the message instead of queueing
        // several.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
        mToast.show();
    }
}
