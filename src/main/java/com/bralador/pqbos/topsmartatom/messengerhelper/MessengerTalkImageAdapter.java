/*
 * Shows a list of image Uris as RecyclerView rows, each loaded by Glide into an ImageView with a
 * delete button beside it. The adapter keeps the caller's list reference, so deleting a row
 * removes it from that same list, and emptying it asks the ChatControlView to hide the image
 * strip. A set of Uris shared across binds limits how often a memory-cache hit asks the
 * ChatControlView to refresh a row.
 */
package com.bralador.pqbos.topsmartatom.messengerhelper;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.topsmartatom.control.common.ChatControlView;

import java.util.ArrayList;
import java.util.HashSet;

public class MessengerTalkImageAdapter extends RecyclerView.Adapter<MessengerTalkImageAdapter.SendImageViewHolder> {

    private ArrayList<Uri> m_alUriList = null;
    private Context context = null;
    private ChatControlView controlView = null;
    /**
     * Toggles per Uri: the first memory-cache hit adds the Uri and posts a refresh, and the hit
     * from the rebind that refresh causes removes it again without posting. For example, Uri A
     * hits the cache, is added and row 2 is refreshed; the rebind hits again, A is removed, and
     * nothing more is posted.
     */
    private HashSet<Uri> m_hsNotifiedUris = new HashSet<>();

    public MessengerTalkImageAdapter(ArrayList<Uri> alUriList, ChatControlView view) {
        m_alUriList = alUriList;
        controlView = view;
    }

    @Override
    public SendImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.smartmessenger_image, parent, false);
        // Captured here because onBindViewHolder hands it to Glide, and RecyclerView always
        // creates a holder before binding it.
        context = parent.getContext();

        return new SendImageViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SendImageViewHolder holder, int position) {

        Glide.with(context).load(m_alUriList.get(position)).listener(new RequestListener<Uri, GlideDrawable>() {

            @Override
            public boolean onException(Exception e, Uri model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide apply its own error handling to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, Uri model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Only a first load served from the memory cache triggers a re-notify, and the rebind
                // it causes does not; posting it to a Handler defers the refresh until after the
                // current bind returns.
                if (isFirstResource && isFromMemoryCache) {
                    if (!m_hsNotifiedUris.remove(model)) {
                        m_hsNotifiedUris.add(model);
                        new Handler().post(new Runnable() {

                            @Override
                            public void run() {
                                controlView.notifyItem(position);
                            }
                        });
                    }
                }
                // Returning false lets Glide put the drawable into the ImageView itself.
                return false;
            }
        }).into(holder.sendInputImage);
    }


    @Override
    public int getItemCount() {
        return m_alUriList.size();
    }

    /**
     * Only swaps the reference and does not notify, so rows change after the next notify call.
     */
    public void setImageList(ArrayList<Uri> imageList) {
        this.m_alUriList = imageList;
    }


    public class SendImageViewHolder extends RecyclerView.ViewHolder {

        ImageView sendInputImage;
        Button sendImageDelete;

        public SendImageViewHolder(View itemView) {
            super(itemView);

            sendInputImage = (ImageView) itemView.findViewById(R.id.send_image);

            sendImageDelete = (Button) itemView.findViewById(R.id.send_image_delete);
            sendImageDelete.setOnClickListener(onClickListener);
        }

        // item 삭제 버튼 이벤트
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition gives -1 (NO_POSITION) when the holder is no longer bound to
                // an item.
                int position = getAdapterPosition();
                int listSize = m_alUriList.size();
                // Rejects -1 and positions past the end, e.g. with 3 items only 0 to 2 pass.
                if (position < 0 || position > listSize - 1) return;

                m_alUriList.remove(position);
                notifyItemRemoved(position);
                // After the last image is deleted, the whole image list view is hidden rather than
                // left empty.
                if (m_alUriList.size() == 0) {
                    controlView.setImageRecyclerViewGone();
                }
            }
        };
    }
}
