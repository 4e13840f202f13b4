/*
 * A list tab whose integer id picks one of three entry feeds: 1 for public, 2 for friends,
 * anything else for the user's own. The id chooses the API string, the adapter class and the
 * analytics page name. onActivityCreated wires the list, its adapter and the swipe layout, reads
 * the stored user and starts the first request. Each swipe refresh then reruns the same request
 * with the page counter raised. The shared fields must already be set by onActivityCreated before
 * onRefresh uses them.
 */
package com.eldelor.hecameandroidscratch.views;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eldelor.hecameandroidscratch.R;
import com.eldelor.hecameandroidscratch.dao.MyselfData;
import com.eldelor.hecameandroidscratch.hecameapi.PublicUserRest;
import com.eldelor.hecameandroidscratch.hecameobjects.User;
import com.eldelor.hecameandroidscratch.listviewutil.HecameListView;
import com.eldelor.hecameandroidscratch.listviewutil.HecameSwipeRefreshLayout;
import com.eldelor.hecameandroidscratch.listviewutil.MyPublicListAdaptor;
import com.eldelor.hecameandroidscratch.listviewutil.PublicListAdaptor;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FragmentTab extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private Activity mActivity;
    /**
     * Must be set through setFragmentId before the fragment reaches onActivityCreated or onResume;
     * the default 0 falls into the else branches, giving the user's own feed and
     * MyPublicListAdaptor.
     */
    private int fragmentId;
    private HecameSwipeRefreshLayout refreshableView;
    private HecameListView listView;
    /**
     * Each FragmentTab has its own, set in onActivityCreated; onRefresh passes this tab's adapter.
     */
    private BaseAdapter publicListAdaptor;

    /**
     * Created once in onActivityCreated, so every later request is handed this same list instance.
     */
    private List<Pair> listData;
    private User myselfData;

    /**
     * Page number sent with each request: the first load sends 1, the first refresh sends 2, and
     * so on.
     */
    private int page = 1;

    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(final int fragmentId) {
        this.fragmentId = fragmentId;
    }

    /**
     * Lets a caller start counting from page 1 again; the next refresh then sends page 2, since
     * onRefresh increments before requesting.
     */
    public void resetPage() {
        page = 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same id-to-name mapping as in onPause, so that onPageStart and onPageEnd get matching
        // names; change both together.
        String pageName = "热门词条页面";
        if (getFragmentId() == 1){
            pageName = "热门词条页面";
        }else if (getFragmentId() == 2) {
            pageName = "朋友的词条页面";
        } else{
            pageName = "我的词条页面";
        }
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        String pageName = "热门词条页面";
        if (getFragmentId() == 1){
            pageName = "热门词条页面";
        }else if (getFragmentId() == 2) {
            pageName = "朋友的词条页面";
        } else{
            pageName = "我的词条页面";
        }
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();

        listView = (HecameListView) getView().findViewById(R.id.public_list);

        listData = new ArrayList<>();

        // The id picks the endpoint and adapter together; ids 1 and 2 share PublicListAdaptor and
        // differ only in the API string.
        String api = "";
        if (this.getFragmentId() == 1) {
            api = getString(R.string.get_public_user_api);
            publicListAdaptor = new PublicListAdaptor(mActivity, listView);
        } else if (this.getFragmentId() == 2) {
            api = getString(R.string.get_friends_public_user_api);
            publicListAdaptor = new PublicListAdaptor(mActivity, listView);
        } else {
            api = getString(R.string.get_user_public_user_api);
            publicListAdaptor = new MyPublicListAdaptor(mActivity, listView);
        }

        // The adapter is attached before any request starts, so the request has a live adapter to
        // work with.
        listView.setAdapter(publicListAdaptor);

        refreshableView = (HecameSwipeRefreshLayout) getView().findViewById(R.id.refreshable_view);
        refreshableView.setOnRefreshListener(this);
        refreshableView.setColorSchemeColors(getResources().getColor(R.color.white), getResources().getColor(R.color.black),
                getResources().getColor(R.color.yellow), getResources().getColor(R.color.blue));

        // The stored user record is read before the request, because the request takes it as an
        // argument.
        this.myselfData = MyselfData.getMyselfData(getActivity());
        Log.v("Hecame Read My Data", this.myselfData.getUsername());

        // Shows the spinner before the request starts; the layout itself is passed to the request
        // along with the adapter and list.
        refreshableView.setRefreshing(true);

        PublicUserRest mPublicRest = new PublicUserRest();
        // Argument order matters to the task: adapter, environment string, API, user, list, id,
        // page, layout, activity.
        mPublicRest.new getPublicRest().execute(publicListAdaptor,
                getString(R.string.env),
                api, this.myselfData,
                listData,
                this.getFragmentId(),
                page,
                refreshableView,
                mActivity);

    }

    @Override
    public void onRefresh() {

        try{
            MobclickAgent.onEvent(mActivity, "publicEntriesTypeRefreshFrequency");
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The user record is read again on each refresh rather than reusing the one
                    // from onActivityCreated.
                    myselfData = MyselfData.getMyselfData(mActivity);
                    Log.v("Hecame Read My Data", myselfData.getUsername());

                    String api = "";
                    if (getFragmentId() == 1) {
                        api = getString(R.string.get_public_user_api);
                    } else if (getFragmentId() == 2) {
                        api = getString(R.string.get_friends_public_user_api);
                    } else {
                        api = getString(R.string.get_user_public_user_api);
                    }

                    // Incremented before the call, so a refresh always asks for the page after the
                    // last one requested.
                    page++;

                    PublicUserRest mPublicRest = new PublicUserRest();
                    mPublicRest.new getPublicRest().execute(publicListAdaptor,
                            getString(R.string.env),
                            api, myselfData,
                            listData,
                            getFragmentId(),
                            page,
                            refreshableView,
                            mActivity);
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
