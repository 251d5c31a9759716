/*
 * Shows a company's detail tab from a CompanyModel parsed out of the JSON string in the "info"
 * argument: an expandable description, contact rows that are hidden when their value is empty,
 * tappable website and phone entries, an audio button, a video player and a VR panorama preview.
 * initView does all binding and runs on every onResume, using the view kept by onCreateView.
 * Starting audio releases the video and starting video releases the audio; onPause, onDestroyView
 * and onDestroy release the players. The panorama cover image is downloaded on a background
 * thread.
 */
package com.landanex.arcard.view.company;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.squareup.picasso.Picasso;
import com.landanex.arcard.R;
import com.landanex.arcard.data.models.CompanyModel;
import com.landanex.arcard.services.ApiClientFactory;
import com.landanex.arcard.util.Constants;
import com.landanex.arcard.view.activity.VRWebViewActivity;
import com.landanex.arcard.view.activity.WVActivity;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCUserAction;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DescriptionFragment extends Fragment implements View.OnClickListener {

    /**
     * Created in onCreateView, which runs before onResume calls initView and parses the model with
     * it.
     */
    private Gson gson;
    private CompanyModel model;
    private View view;
    private VrPanoramaView mVrPanoramaView;
    private VrPanoramaView.Options paNormalOptions;
    private ImageView player;
    private LinearLayout vrLayout;
    private LinearLayout showAll;
    private LinearLayout hideAll;
    private TextView phoneTv;
    /**
     * Null whenever no audio is loaded; isPlayOrPause, onPause and onDestroy treat null as nothing
     * to release.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Set only by the prepared callback, so a paused player can be resumed but one still preparing
     * is left alone.
     */
    private boolean audioPrepared;
    JCVideoPlayerStandard jcVideoPlayerStandard;

    public DescriptionFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initView looks up children from it later, in onResume.
        view = inflater.inflate(R.layout.fragment_description, container, false);
        gson = new Gson();
        return view;
    }

    /**
     * Because onResume calls this each time, the model is parsed again and every listener and
     * visibility is reassigned on each return to the fragment. It expects arguments carrying an
     * "info" entry, as the model is used right away.
     */
    public void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String show = bundle.getString("info");
            model = gson.fromJson(show, CompanyModel.class);
        }
        //显示隐藏内容
        hideAll = view.findViewById(R.id.hide_all);
        showAll = view.findViewById(R.id.show_all);
        LinearLayout showLayout = (LinearLayout) view.findViewById(R.id.show_layout);
        TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
        TextView contentTv2 = (TextView) view.findViewById(R.id.content_tv2);

        //播放音频
        player = (ImageView) view.findViewById(R.id.player);
        jcVideoPlayerStandard = (JCVideoPlayerStandard) view.findViewById(R.id.niceVideo);

        //相关显示隐藏的部分，没有内容时
        LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
        vrLayout = (LinearLayout) view.findViewById(R.id.layout_vr);
        LinearLayout videoLayout = (LinearLayout) view.findViewById(R.id.layout_video);


        showLayout.setOnClickListener(this);
        player.setOnClickListener(this);
        //设置简介可展开功能
        if (!TextUtils.isEmpty(model.getDescription())) {
            contentTv.setText(model.getDescription());
            // getLineCount reports 0 until the text has been laid out, so the check is posted to
            // run after layout. A description wrapping to 5 lines shows the expand control; one of
            // 2 lines hides it and adjusts the margins instead.
            contentTv.post(() -> {
                if (contentTv.getLineCount() > 3) {
                    showLayout.setVisibility(View.VISIBLE);
                } else {
                    showLayout.setVisibility(View.GONE);
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentTv.getLayoutParams();
                    // setMargins takes raw pixels, not dp.
                    lp.setMargins(11, 12, 13, 20);
                    contentTv.setLayoutParams(lp);
                }
            });
            // The second text view holds the same description for the expanded area that onClick
            // reveals.
            contentTv2.setText(model.getDescription());
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        TextView nameTv = (TextView) view.findViewById(R.id.tv_name), dutyTv = (TextView) view.findViewById(R.id.tv_duty), websiteTv = (TextView) view.findViewById(R.id.tv_website), faxTv = (TextView) view.findViewById(R.id.tv_fax), emailTv = (TextView) view.findViewById(R.id.tv_email), codeTv = (TextView) view.findViewById(R.id.tv_code), addressTv = (TextView) view.findViewById(R.id.tv_address);
        phoneTv = view.findViewById(R.id.tv_phone);
        LinearLayout websiteLayout = (LinearLayout) view.findViewById(R.id.layout_website), phoneLayout = (LinearLayout) view.findViewById(R.id.layout_phone), faxLayout = (LinearLayout) view.findViewById(R.id.layout_fax), emailLayout = (LinearLayout) view.findViewById(R.id.layout_email), codeLayout = (LinearLayout) view.findViewById(R.id.layout_code), addressLayout = (LinearLayout) view.findViewById(R.id.layout_address);
        ImageView vrStart=view.findViewById(R.id.vr_start);
        // Media paths in the model are relative; each full URL is built as BASE_URL followed by
        // "ARCard/res" and the path, here and for the other media below.
        vrStart.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), VRWebViewActivity.class);
            intent.putExtra("title", model.getShortName());
            intent.putExtra("vr", ApiClientFactory.BASE_URL + "ARCard/res" + model.getVrUrl());
            intent.putExtra("productId", "");
            intent.putExtra("shareLogo", ApiClientFactory.BASE_URL + "ARCard/res" + model.getVrCoverUrl());
            intent.putExtra("type", "0");
            startActivity(intent);
        });
        //播放vr
        mVrPanoramaView = (VrPanoramaView) view.findViewById(R.id.vrPanoramaView);
        // Must run after vrLayout is assigned above, since it may hide that layout.
        initVrPaNormalView();


        nameTv.setText(model.getName());
        if (!TextUtils.isEmpty(model.getIndustry())) {
            dutyTv.setText(String.format("%s%s", getString(R.string.industry), model.getIndustry()));
        }
        if (TextUtils.isEmpty(model.getWebsite())) {
            websiteLayout.setVisibility(View.GONE);
        } else {
            websiteLayout.setVisibility(View.VISIBLE);
            websiteTv.setText(model.getWebsite());
            websiteTv.setTextColor(Color.parseColor("#4f93e9"));
            websiteTv.getPaint().setFlags(8);
            // Tapping opens the site in WVActivity, titled with the full company name and passing
            // the logo URL for sharing.
            websiteTv.setOnClickListener(v -> {
                Intent intent = new Intent(getActivity(), WVActivity.class);
                intent.putExtra("title", model.getName());
                intent.putExtra("url", model.getWebsite());
                intent.putExtra("shareLogo",ApiClientFactory.BASE_URL + "ARCard/res" + model.getLogoUrl());
                startActivity(intent);
            });
        }
        if (TextUtils.isEmpty(model.getTelephone())) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneTv.setText(model.getTelephone());
            // The number is styled as a link only if it passes one of the two Constants checks,
            // otherwise it is grey; the click handler repeats the check, so tapping an
            // unrecognised number does nothing.
            if (Constants.isChinaPhoneLegal(phoneTv.getText().toString()) || Constants.IsTelephone(phoneTv.getText().toString())) {
                phoneTv.setTextColor(Color.parseColor("#4f93e9"));
                phoneTv.getPaint().setFlags(8);
            } else {
                phoneTv.setTextColor(Color.parseColor("#999999"));
            }
            phoneTv.setOnClickListener(v -> {
                if (Constants.isChinaPhoneLegal(phoneTv.getText().toString()) || Constants.IsTelephone(phoneTv.getText().toString())) {
                    Constants.callPhone(getActivity(), phoneTv.getText().toString());
                }
            });
        }

        if (TextUtils.isEmpty(model.getFax())) {
            faxLayout.setVisibility(View.GONE);
        } else {
            faxLayout.setVisibility(View.VISIBLE);
            faxTv.setText(model.getFax());
        }

        if (TextUtils.isEmpty(model.getEmail())) {
            emailLayout.setVisibility(View.GONE);
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            emailTv.setText(model.getEmail());
        }

        if (TextUtils.isEmpty(model.getPostcode())) {
            codeLayout.setVisibility(View.GONE);
        } else {
            codeLayout.setVisibility(View.VISIBLE);
            codeTv.setText(model.getPostcode());
        }

        if (TextUtils.isEmpty(model.getAddress())) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            addressTv.setText(model.getAddress());
        }

        // The audio button only appears when there is an audio path to play.
        if (!TextUtils.isEmpty(model.getAudioUrl())) {
            player.setVisibility(View.VISIBLE);
        } else {
            player.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.getVideoUrl())) {
            // The video stream and its cover thumbnail use the same URL scheme as the other media.
            jcVideoPlayerStandard.setUp(ApiClientFactory.BASE_URL + "ARCard/res" + model.getVideoUrl(), 0, "");
            Picasso.with(getContext()).load(ApiClientFactory.BASE_URL + "ARCard/res" + model.getVideoCoverUrl())
                    .into(jcVideoPlayerStandard.thumbImageView);
        }else{
            videoLayout.setVisibility(View.GONE);
        }


        jcVideoPlayerStandard.startButton.setOnClickListener(v -> {
            // Starting the video from the normal or error state also releases the audio player and resets its
            // icon, so audio and video never play together.
            if (jcVideoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_NORMAL || jcVideoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_ERROR) {
                jcVideoPlayerStandard.prepareMediaPlayer();
                jcVideoPlayerStandard.onEvent(jcVideoPlayerStandard.currentState != JCVideoPlayer.CURRENT_STATE_ERROR ? JCUserAction.ON_CLICK_START_ICON : JCUserAction.ON_CLICK_START_ERROR);
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    player.setImageResource(R.drawable.icon_player);
                }
            } else if (jcVideoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_PLAYING) {
                // Pause and resume act directly on the library's shared media player and then set
                // the matching UI state; taps while the player is in any other state do nothing.
                JCMediaManager.instance().mediaPlayer.pause();
                jcVideoPlayerStandard.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PAUSE);
            } else if (jcVideoPlayerStandard.currentState == JCVideoPlayer.CURRENT_STATE_PAUSE) {
                JCMediaManager.instance().mediaPlayer.start();
                jcVideoPlayerStandard.setUiWitStateAndScreen(JCVideoPlayer.CURRENT_STATE_PLAYING);
            }
        });
    }


    /**
     * Configures the panorama for a single mono image and hides its fullscreen, info and stereo
     * buttons, so a tap on the view, handled by ActivityEventListener, leads to the full VR
     * screen. With a cover path the image is fetched by returnBitMap; without one the whole VR
     * section is hidden.
     */
    private void initVrPaNormalView() {
        paNormalOptions = new VrPanoramaView.Options();
        paNormalOptions.inputType = VrPanoramaView.Options.TYPE_MONO;
        mVrPanoramaView.setFullscreenButtonEnabled(false);
        mVrPanoramaView.setInfoButtonEnabled(false);
        mVrPanoramaView.setStereoModeButtonEnabled(false);
        mVrPanoramaView.setEventListener(new ActivityEventListener());
        if (!TextUtils.isEmpty(model.getVrCoverUrl())) {
            returnBitMap(ApiClientFactory.BASE_URL + "ARCard/res" + model.getVrCoverUrl());
        } else {
            vrLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the expand control and the audio button are registered with this listener in
        // initView.
        switch (v.getId()) {
            case R.id.show_layout:
                // Expanding is one-way: nothing here switches back to the collapsed text.
                showAll.setVisibility(View.VISIBLE);
                hideAll.setVisibility(View.GONE);
                break;
            case R.id.player:
                isPlayOrPause(player);
                break;
        }
    }


    //第一次点击时设置数据源
    public void isPlayOrPause(View view) {
        // Three states: no player means create one, prepare it and start; playing means pause and
        // release, so the next tap loads the audio again from the start; otherwise resume. A tap
        // while the audio is still preparing does nothing.
        ImageView imageButton = (ImageView) view;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            audioPrepared = false;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                mediaPlayer.setDataSource(getContext(), Uri.parse(ApiClientFactory.BASE_URL + "ARCard/res" + model.getAudioUrl()));
                // Preparation runs in the background, so playback begins in the prepared listener,
                // which also releases any video so the two do not overlap.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(mediaPlayer -> {
                    audioPrepared = true;
                    mediaPlayer.start();
                    jcVideoPlayerStandard.releaseAllVideos();
                    jcVideoPlayerStandard.resetProgressAndTime();
                    imageButton.setImageResource(R.drawable.icon_stop);
                });
            } catch (IOException e) {
                // A failed setDataSource releases the player and clears the field, so the next tap
                // starts over with a fresh player.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Released rather than just paused, so the next tap builds a new player and the audio
            // starts from the beginning.
            mediaPlayer.release();
            mediaPlayer = null;
            imageButton.setImageResource(R.drawable.icon_player);
        } else if (audioPrepared) {
            mediaPlayer.start();
            imageButton.setImageResource(R.drawable.icon_stop);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // initView runs before resumeRendering because it is where mVrPanoramaView is assigned on
        // the first resume.
        initView();
        mVrPanoramaView.resumeRendering();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio is released, not paused, so after returning the button shows play and a tap
        // reloads the audio from the start.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            player.setImageResource(R.drawable.icon_player);
        }

        if(jcVideoPlayerStandard!= null) {
            jcVideoPlayerStandard.release();
            jcVideoPlayerStandard.releaseAllVideos();
        }

        if (mVrPanoramaView != null) {
            // Rendering paused here is resumed in onResume after initView.
            mVrPanoramaView.pauseRendering();
        }
    }

    @Override
    public void onDestroy() {
        // Same release as in onPause, covering a fragment destroyed while audio is still loaded.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            player.setImageResource(R.drawable.icon_player);
        }
        if(jcVideoPlayerStandard!= null) {
            jcVideoPlayerStandard.release();
            // The static call releases whatever video the library holds, not only this player's.
            JCVideoPlayer.releaseAllVideos();
            jcVideoPlayerStandard.resetProgressAndTime();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Video is released before the view goes away; the next initView binds the player from the
        // new view.
        if (jcVideoPlayerStandard != null) {
            jcVideoPlayerStandard.release();
            jcVideoPlayerStandard.releaseAllVideos();
        }
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Downloads the panorama cover on a new thread, as network access is not allowed on the main
     * thread, then decodes the stream and hands the bitmap to the panorama view with the mono
     * options set in initVrPaNormalView. I/O errors are only printed; finally blocks close the
     * stream and disconnect the connection whether or not loading succeeded.
     */
    public void returnBitMap(final String url) {
        new Thread(() -> {
            URL img = null;
            try {
                img = new URL(url);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) img.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                try {
                    mVrPanoramaView.loadImageFromBitmap(BitmapFactory.decodeStream(is), paNormalOptions);
                } finally {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();

    }

    /**
     * Load success and error are ignored; a tap on the panorama opens the VR activity with the
     * same extras as the vr_start button in initView.
     */
    private class ActivityEventListener extends VrPanoramaEventListener {
        @Override
        public void onLoadSuccess() {
        }

        @Override
        public void onLoadError(String errorMessage) {
        }

        @Override
        public void onClick() {
            Intent intent = new Intent(getActivity(), VRWebViewActivity.class);
            intent.putExtra("title", model.getShortName());
            intent.putExtra("vr", ApiClientFactory.BASE_URL + "ARCard/res" + model.getVrUrl());
            intent.putExtra("productId", "");
            intent.putExtra("shareLogo", ApiClientFactory.BASE_URL + "ARCard/res" + model.getVrCoverUrl());
            intent.putExtra("type", "0");
            startActivity(intent);
        }

        @Override
        public void onDisplayModeChanged(int newDisplayMode) {
            super.onDisplayModeChanged(newDisplayMode);
        }
    }

}
