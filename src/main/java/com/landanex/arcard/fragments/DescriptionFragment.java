/*
 * Shows a company profile passed as JSON in the fragment's "info" argument. onCreateView inflates
 * the layout, deserializes the model with Gson and calls initView. initView fills the text rows,
 * hides sections whose fields are empty, and wires the show-all toggle, the VR thumbnail, the
 * audio button and the embedded video player. The MediaPlayer field and the JCVideoPlayerStandard
 * (tracked by status) are kept apart: starting either one through these handlers releases the
 * other. onPause and onDestroy release both players, and onDestroyView releases the video.
 */
package com.landanex.arcard.fragments;

import android.content.Intent;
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
import com.landanex.arcard.R;
import com.landanex.arcard.view.activity.VRWebViewActivity;
import com.landanex.arcard.model.ResponseModel.CompanyInfoResponseModel;
import com.landanex.arcard.utils.DisplayImage;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;

public class DescriptionFragment extends Fragment implements View.OnClickListener {
    /**
     * Joined to the model's relative paths with no separator added, so the audio, video, VR
     * thumbnail and VR package paths must carry their own leading separator.
     */
    private static final String URL_RES = "http://res.cards.example/res";

    @Nullable
    private View view;

    /**
     * Set only when arguments are present, but initView dereferences it without a check, so
     * callers must always pass an "info" argument.
     */
    private CompanyInfoResponseModel.CompanyInfoModel model;
    private LinearLayout showAll, hideAll;
    private ImageView player;
    private MediaPlayer mediaPlayer;
    JCVideoPlayerStandard jcVideoPlayerStandard;
    int status = 0;
    /**
     * Stays false from the moment a player is created until its prepared callback runs.
     * isPlayOrPause checks it so that start is never called on a player that is still preparing.
     */
    private boolean audioPrepared;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_description, container, false);
        Gson gson = new Gson();
        Bundle bundle = getArguments();
        if (bundle != null) {
            String info = bundle.getString("info");
            // The JSON must map onto CompanyInfoModel with non-null profile and videos, because
            // initView reads both directly.
            model = gson.fromJson(info, CompanyInfoResponseModel.CompanyInfoModel.class);
        }
        // Must run after view is assigned above, since initView looks up every widget through it.
        initView();
        return view;

    }


    public void initView() {
        hideAll = view.findViewById(R.id.hide_all);
        showAll = view.findViewById(R.id.show_all);
        LinearLayout showLayout = view.findViewById(R.id.show_layout);
        TextView contentTv = view.findViewById(R.id.content_tv);
        TextView contentTv2 = view.findViewById(R.id.content_tv2);
        player = view.findViewById(R.id.player);
        ImageView vrImg = view.findViewById(R.id.img_vr);
        jcVideoPlayerStandard = view.findViewById(R.id.niceVideo);
        LinearLayout contentLayout = view.findViewById(R.id.layout_content);
        LinearLayout vrLayout = view.findViewById(R.id.layout_vr);
        LinearLayout videoLayout = view.findViewById(R.id.layout_video);
        showLayout.setOnClickListener(this);
        player.setOnClickListener(this);
        vrImg.setOnClickListener(this);
        if (!TextUtils.isEmpty(model.profile.content)) {
            contentTv.setText(model.profile.content);
            // Offer "show all" only once the laid-out text exceeds three lines
            contentTv.post(() -> {
                if (contentTv.getLineCount() > 3) {
                    showLayout.setVisibility(View.VISIBLE);
                } else {
                    showLayout.setVisibility(View.GONE);
                }
            });
            // Both text views get the same text. A show-layout tap swaps hideAll for showAll, and
            // nothing in this class swaps them back.
            contentTv2.setText(model.profile.content);
        } else {
            contentLayout.setVisibility(View.GONE);
        }

        // An empty thumbnail hides the whole VR section, so the img_vr click can only happen when
        // a thumbnail exists. vrpackage itself is not checked.
        if (!TextUtils.isEmpty(model.vrthumbnail)) {
            DisplayImage.showGivenCornerImg(URL_RES + model.vrthumbnail, 0, 15, vrImg);
        } else {
            vrLayout.setVisibility(View.GONE);
        }
        TextView nameTv = view.findViewById(R.id.tv_name);
        TextView dutyTv = view.findViewById(R.id.tv_duty);
        TextView websiteTv = view.findViewById(R.id.tv_website);
        TextView phoneTv = view.findViewById(R.id.tv_phone);
        TextView faxTv = view.findViewById(R.id.tv_fax);
        TextView emailTv = view.findViewById(R.id.tv_email);
        TextView codeTv = view.findViewById(R.id.tv_code);
        TextView addressTv = view.findViewById(R.id.tv_address);
        LinearLayout websiteLayout = view.findViewById(R.id.layout_website);
        LinearLayout phoneLayout = view.findViewById(R.id.layout_phone);
        LinearLayout faxLayout = view.findViewById(R.id.layout_fax);
        LinearLayout emailLayout = view.findViewById(R.id.layout_email);
        LinearLayout codeLayout = view.findViewById(R.id.layout_code);
        LinearLayout addressLayout = view.findViewById(R.id.layout_address);
        // The name is set unconditionally. When industry is empty, dutyTv keeps whatever text the
        // layout gives it.
        nameTv.setText(model.name);
        if (!TextUtils.isEmpty(model.industry)) {
            dutyTv.setText(String.format("%s%s", getString(R.string.industry), model.industry));
        }
        // Each contact row below follows one rule: an empty field hides its whole row, otherwise
        // the row is shown and filled.
        if (TextUtils.isEmpty(model.website)) {
            websiteLayout.setVisibility(View.GONE);
        } else {
            websiteLayout.setVisibility(View.VISIBLE);
            websiteTv.setText(model.website);
        }
        if (TextUtils.isEmpty(model.telephone)) {
            phoneLayout.setVisibility(View.GONE);
        } else {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneTv.setText(model.telephone);
        }

        if (TextUtils.isEmpty(model.fax)) {
            faxLayout.setVisibility(View.GONE);
        } else {
            faxLayout.setVisibility(View.VISIBLE);
            faxTv.setText(model.fax);
        }
        if (TextUtils.isEmpty(model.email)) {
            emailLayout.setVisibility(View.GONE);
        } else {
            emailLayout.setVisibility(View.VISIBLE);
            emailTv.setText(model.email);
        }

        if (TextUtils.isEmpty(model.postcode)) {
            codeLayout.setVisibility(View.GONE);
        } else {
            codeLayout.setVisibility(View.VISIBLE);
            codeTv.setText(model.postcode);
        }

        if (TextUtils.isEmpty(model.address)) {
            addressLayout.setVisibility(View.GONE);
        } else {
            addressLayout.setVisibility(View.VISIBLE);
            addressTv.setText(model.address);
        }


        // status tracks video playback: 0 means idle, 1 means playback was started. Starting
        // video releases any audio player and resets its icon, so audio and video never play
        // together from this tap.
        jcVideoPlayerStandard.startButton.setOnClickListener(v -> {
            if (status == 0) {
                jcVideoPlayerStandard.onPrepared();
                jcVideoPlayerStandard.startVideo();
                status = 1;
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    player.setImageResource(R.drawable.icon_player);
                }
            } else {
                // A second tap releases every video instead of pausing it. The next tap then takes
                // the first branch again and restarts playback through onPrepared and startVideo.
                JCVideoPlayer.releaseAllVideos();
                status = 0;
            }
        });
        // Only the first entry is used, and its url must be non-empty, or the video section is
        // hidden. An empty list takes the same path.
        if (model.videos.size() > 0) {
            if (!TextUtils.isEmpty(model.videos.get(0).url)) {
                jcVideoPlayerStandard.setUp(URL_RES + model.videos.get(0).url, 0, "");
                jcVideoPlayerStandard.thumbImageView.setImageResource(R.drawable.a);
            } else {
                videoLayout.setVisibility(View.GONE);
            }
        } else {
            videoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases this player and every other JC video, so no video keeps playing after the view
        // is torn down.
        jcVideoPlayerStandard.release();
        JCVideoPlayer.releaseAllVideos();
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Audio is released rather than paused and the icon is reset, so returning to the fragment
        // starts from the idle state.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            player.setImageResource(R.drawable.icon_player);
        }
        jcVideoPlayerStandard.release();
        JCVideoPlayer.releaseAllVideos();
        // Reset so the next start-button tap takes the start branch, matching the released player.
        status = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player:
                // Passes the field itself. isPlayOrPause casts its argument to ImageView.
                isPlayOrPause(player);

                break;
            case R.id.show_layout:
                showAll.setVisibility(View.VISIBLE);
                hideAll.setVisibility(View.GONE);
                break;
            case R.id.img_vr:
                Intent intent = new Intent(getActivity(), VRWebViewActivity.class);
                intent.putExtra("title", model.name);
                // The VR extras reuse the same base prefix. productId is always sent as an empty
                // string from this screen.
                intent.putExtra("vr", URL_RES + model.vrpackage);
                intent.putExtra("productId", "");
                intent.putExtra("shareLogo", URL_RES + model.vrthumbnail);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    /**
     * The first tap builds a player, sets the audio URL, prepares asynchronously and returns. The
     * prepared callback then starts audio, stops all video, resets status and the video progress,
     * and shows the stop icon. A tap while the player is still preparing does nothing: the player
     * is non-null, not playing, and audioPrepared is still false.
     */
    public void isPlayOrPause(View view) {
        ImageView imageButton = (ImageView) view;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            audioPrepared = false;
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            try {
                mediaPlayer.setDataSource(getContext(), Uri.parse(URL_RES + model.profile.audio));
                mediaPlayer.prepareAsync();
                // Registered after prepareAsync. The prepared event is delivered later through a
                // callback, so this listener is in place when it fires.
                mediaPlayer.setOnPreparedListener(mp -> {
                    audioPrepared = true;
                    mp.start();
                    JCVideoPlayer.releaseAllVideos();
                    status = 0;
                    jcVideoPlayerStandard.resetProgressAndTime();
                    imageButton.setImageResource(R.drawable.icon_stop);
                });
            } catch (IOException e) {
                // On a data-source failure the half-built player is released and nulled, so the
                // next tap retries from scratch.
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } else {
            // Pausing releases the player and drops the reference, so the next tap builds a fresh
            // player that prepares and starts the audio from the beginning.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.release();
                mediaPlayer = null;
                imageButton.setImageResource(R.drawable.icon_player);
            } else if (audioPrepared) {
                mediaPlayer.start();
                imageButton.setImageResource(R.drawable.icon_stop);
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Same cleanup as onPause, repeated here. It covers a player that still exists when the
        // fragment is destroyed. The icon update relies on player still being set from initView.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            player.setImageResource(R.drawable.icon_player);
        }
        jcVideoPlayerStandard.release();
        JCVideoPlayer.releaseAllVideos();
        super.onDestroy();
    }
}
