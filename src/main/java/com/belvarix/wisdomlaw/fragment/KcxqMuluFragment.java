/*
 * Shows the paged "research.forum.videolist" list for one forum in a SmartRefreshLayout with
 * pull-to-refresh and load-more, and passes items to the hosting KechengDetailActivity through
 * setVedioData. initView wires the layout, adapter and listeners, then sends the first request.
 * Refresh resets page to 1, load-more asks for the current page, and each reply is applied against
 * the page number captured when it was sent. The first non-empty reply that arrives while the
 * adapter is empty passes its first item with false. A row tap passes the tapped item with true.
 * Settled scrolls post the last vertical delta on the default EventBus.
 */
package com.belvarix.wisdomlaw.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belvarix.wisdomlaw.adapter.KcxqMuluAdapter;
import com.belvarix.wisdomlaw.entity.KcxqMuluModel;
import com.belvarix.wisdomlaw.entity.MessageEvent;
import com.belvarix.wisdomlaw.http.HttpRequest;
import com.belvarix.wisdomlaw.http.JsonResult;
import com.belvarix.wisdomlaw.instance.AppPrefer;
import com.belvarix.wisdomlaw.main.KechengDetailActivity;
import com.belvarix.wisdomlaw.main.R;
import com.belvarix.wisdomlaw.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KcxqMuluFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private SmartRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private KcxqMuluAdapter kcxqMuluAdapter;
    /**
     * Next page to ask for. It starts at 1, a refresh sets it back to 1, and only a non-empty
     * reply moves it forward.
     */
    private int page = 1;
    /**
     * Vertical delta from the latest onScrolled call, posted when the list goes idle.
     */
    private int upAndDown;
    private String forumid="";
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_kcxq_mulu;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Needs an arguments Bundle; without one getArguments() returns null and this call throws.
        forumid = getArguments().getString("forumid");
        swipeRefreshLayout = find(R.id.swipeRefreshLayout);
        recyclerView = find(R.id.recyclerView);

        swipeRefreshLayout.autoLoadMore();
        swipeRefreshLayout.setFooterHeight(32);
        swipeRefreshLayout.setEnableFooterTranslationContent(false);
        swipeRefreshLayout.setRefreshHeader(new MaterialHeader(mContext).setShowBezierWave(false));
        // A finish duration of 0 hides the footer as soon as loading ends.
        swipeRefreshLayout.setRefreshFooter(new ClassicsFooter(mContext).setFinishDuration(0).setTextSizeTitle(12));
        // No header view is added to this adapter, so item positions line up with getData()
        // indexes.
        kcxqMuluAdapter = new KcxqMuluAdapter(R.layout.item_kcxq_mulu);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(kcxqMuluAdapter);
        kcxqMuluAdapter.setOnItemClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Each callback overwrites the value, so only the final delta before idle is
                // reported.
                upAndDown = dy;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Posts once per settle. For example, a fling ending with dy = 20 posts 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MessageEvent messageEvent = new MessageEvent();
                    messageEvent.setRecyclerUpDown(upAndDown);
                    EventBus.getDefault().post(messageEvent);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting first makes this request capture page 1, so its reply replaces the
                // list.
                page = 1;
                requestData();
            }
        });
        swipeRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is left unchanged, so after a failure the same page is asked for again.
                requestData();
            }
        });
        requestData();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    public void requestData(){
        Map<String, String> param = new HashMap<>();
        param.put("_apiname", "research.forum.videolist");
        param.put("forumid", forumid);
        // The reply is read against the page it asked for, so two page-1 requests in flight both
        // replace the list instead of appending to it.
        final int requestPage = page;
        param.put("page", requestPage + "");
        // Session token from AppPrefer, sent empty when none is stored.
        param.put("mtoken", AppPrefer.getInstance(mContext).getString("mtoken",""));
        HttpRequest.post(getActivity(), null, param, new JsonResult() {
            @Override
            public void reqestSuccess(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("data");
                    JSONArray list = data.getJSONArray("list");
                    List<KcxqMuluModel> kcxqMuluModels = GsonUtils.fromJsonList(list.toString(), new TypeToken<List<KcxqMuluModel>>(){}.getType());

                    // This check runs before the page-1 clear below. On the first load the adapter
                    // is empty, so item 0 is handed over. A refresh while rows are shown finds the
                    // adapter non-empty and does not hand it over again.
                    if(kcxqMuluModels.size()>0 && kcxqMuluAdapter.getData().size()==0){
                        // The cast requires the host to be a KechengDetailActivity and throws
                        // ClassCastException for any other activity.
                        KechengDetailActivity kechengDetailActivity = (KechengDetailActivity) getActivity();
                        kechengDetailActivity.setVedioData(kcxqMuluModels.get(0),false);
                    }

                    // For example, a refresh reply for page 1 drops rows from earlier pages before
                    // adding its own.
                    if(requestPage==1){
                        kcxqMuluAdapter.getData().clear();
                        kcxqMuluAdapter.notifyDataSetChanged();
                    }
                    kcxqMuluAdapter.addData(kcxqMuluModels);
                    if(kcxqMuluModels.size()>0){
                        // A reply for page 2 with items sets page to 3. An empty reply leaves page
                        // as it was and shows the no-more-data footer.
                        page = requestPage + 1;
                        swipeRefreshLayout.finishLoadMore();
                    }else {
                        swipeRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                } catch (JSONException e) {
                    // A reply without a "data" object or "list" array ends here, with the adapter,
                    // page and activity untouched.
                    e.printStackTrace();
                }
            }

            @Override
            public void requestFailure(int errorCode, String tips) {
                super.requestFailure(errorCode, tips);
                // Only the load-more footer is closed; page keeps its value for a retry.
                swipeRefreshLayout.finishLoadMore();
            }

            @Override
            public void requestFinish() {
                super.requestFinish();
                // Closes the pull-to-refresh header; the success and failure callbacks close the
                // footer.
                swipeRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Uses the same host cast as the first-load hand-off, so the same activity requirement
        // applies.
        KechengDetailActivity kechengDetailActivity = (KechengDetailActivity) getActivity();
        // The true flag marks a user tap, while false marks the automatic first-item hand-off
        // during loading.
        kechengDetailActivity.setVedioData(kcxqMuluAdapter.getData().get(position),true);
    }
}
