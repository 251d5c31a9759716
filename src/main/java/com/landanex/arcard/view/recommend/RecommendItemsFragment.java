/*
 * Abstract base for a tab page listing one tag's items: a subclass supplies the adapter and may
 * replace the default linear layout, and each page is built through init, which puts the tag id in
 * the arguments and hands over the shared model. Once the view exists the page registers its
 * receiver and shows its tag; show serves kept items from the model or calls load, whose answer is
 * written back into the model and shown only if still current. The model is a plain field outside
 * the arguments, so a page recreated by the system finds no tag and always loads.
 */
package com.landanex.arcard.view.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landanex.arcard.data.models.RecommendItemModel;
import com.landanex.arcard.data.models.RecommendItemsModel;
import com.landanex.arcard.data.models.TagCompanyModel;
import com.landanex.arcard.data.models.TagCompanysModel;
import com.landanex.arcard.services.ApiCallback;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.services.interfaces.Service;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * One tab page of a "more" list: the items of one tag, from the server. Loaded items are kept in
 * the shared TagCompanysModel, so when the list screen later selects a tag that already has items
 * it only broadcasts ACTION (extras "title", "id") and the page on screen shows that tag's kept
 * items without loading again.
 */
public abstract class RecommendItemsFragment extends Fragment {

    /**
     * The tag-switch broadcast of the list screens.
     */
    public static final String ACTION = "jason.broadcast.action";

    /**
     * Argument key for the page's first tag.
     */
    private static final String ARG_TAG_ID = "tagId";

    /**
     * The latest item request of any page; the list screens cancel it when the tab changes.
     */
    private static Call<RecommendItemsModel> call;

    private TagCompanysModel tagCompanysModel;
    /**
     * The tag this page currently shows; load compares against it to drop stale answers.
     */
    private String tagId;
    /**
     * The same list object goes to the adapter, so setItems edits it in place and then notifies.
     */
    private final List<RecommendItemModel.ItemModel> items = new ArrayList<>();
    private RecyclerView.Adapter adapter;

    private final BroadcastReceiver tagReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            show(intent.getStringExtra("id"));
        }
    };

    /**
     * The adapter must read the list it is given, since later updates arrive only by changing that
     * list.
     */
    protected abstract RecyclerView.Adapter createAdapter(Activity activity, List<RecommendItemModel.ItemModel> items);

    protected RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    protected static Fragment init(RecommendItemsFragment fragment, String tagId, TagCompanysModel tagCompanysModel) {
        Bundle args = new Bundle();
        args.putString(ARG_TAG_ID, tagId);
        fragment.setArguments(args);
        fragment.tagCompanysModel = tagCompanysModel;
        return fragment;
    }

    /**
     * Cancels only the request held in call; one started earlier by another page is no longer
     * reachable here.
     */
    public static void cancelCall() {
        if (call != null) {
            call.cancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(createLayoutManager(inflater.getContext()));
        adapter = createAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter filter = new IntentFilter(ACTION);
        // From API 33 a runtime receiver can be limited to this app's own broadcasts with
        // RECEIVER_NOT_EXPORTED.
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(tagReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(tagReceiver, filter);
        }
        show(getArguments() != null ? getArguments().getString(ARG_TAG_ID) : null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration in onViewCreated, so each created view has one live receiver.
        getActivity().unregisterReceiver(tagReceiver);
    }

    private TagCompanyModel findTag(String id) {
        if (tagCompanysModel == null || tagCompanysModel.getTag() == null || id == null) {
            return null;
        }
        // Linear search by id; null when no tag matches.
        for (TagCompanyModel tag : tagCompanysModel.getTag()) {
            if (id.equals(tag.getId())) {
                return tag;
            }
        }
        return null;
    }

    /**
     * Shows the tag's kept items, or loads them when it has none yet.
     */
    private void show(String id) {
        if (id == null) {
            return;
        }
        tagId = id;
        TagCompanyModel tag = findTag(id);
        // An empty kept list counts as not loaded and is fetched again.
        if (tag != null && tag.getItemModels() != null && tag.getItemModels().size() > 0) {
            setItems(tag.getItemModels());
        } else {
            // Clearing first keeps the previous tag's items off screen while the request runs.
            setItems(new ArrayList<>());
            load(id);
        }
    }

    private void setItems(List<RecommendItemModel.ItemModel> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
    }

    private void load(String id) {
        Service service = ApiClientFactory.Build(getContext(), Service.class);
        // Overwrites the shared call, so cancelCall reaches the newest request of any page.
        call = service.getItems(id);
        call.enqueue(new ApiCallback<RecommendItemsModel>(getActivity()) {
            @Override
            public void onSuccess(RecommendItemsModel res) {
                // Missing data becomes an empty list, which is kept but, being empty, makes the
                // next show load again.
                List<RecommendItemModel.ItemModel> list = res.getData() != null && res.getData().getItems() != null
                        ? res.getData().getItems() : new ArrayList<>();
                // Looks the tag up again when the answer arrives, so the items reach the model
                // even if the page has moved on.
                TagCompanyModel tag = findTag(id);
                if (tag != null) {
                    tag.setItemModels(list);
                }
                // The page may have moved on to another tag, or lost its view, meanwhile.
                if (id.equals(tagId) && getView() != null) {
                    setItems(list);
                }
            }
        });
    }
}
