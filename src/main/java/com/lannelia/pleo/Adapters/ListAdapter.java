/*
 * Feeds a RecyclerView a list whose first row is the single local video, or a prompt to add one,
 * followed by one row per stored Video. getItemViewType gives type 1 to position 0 and type 2 to
 * every later position. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * dispatches to bindLocalViewHolder or bindVideoViewHolder. The local row reads its data from
 * Utils preference helpers, and the video rows read from the list loaded in the constructor,
 * shifted by one. Both bind methods draw a pink/white progress bar from the watched position and
 * pass taps to an ItemClickListener.
 */
package com.lannelia.pleo.Adapters;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lannelia.pleo.Models.Video;
import com.lannelia.pleo.R;
import com.lannelia.pleo.Utils.Utils;
import com.lannelia.pleo.Views.MyTextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Taken from the context once and used to read each video row's thumbnail from the app assets.
     */
    AssetManager assets = null;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read once in the constructor with Video.listAll, and nothing in this class reloads it, so
     * getItemCount and bindVideoViewHolder always see that same snapshot.
     */
    private List<Video> videos;
    /**
     * Receives every row tap. It stays null until setItemClickListener is called.
     */
    private ItemClickListener itemClickListener;

    public ListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        videos = Video.listAll(Video.class);
        this.context = context;
        assets = context.getAssets();
    }

    public void setItemClickListener(ItemClickListener buttonClick) {
        itemClickListener = buttonClick;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields 1 or 2, so the default branch, which would return null, is
        // not reached.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                viewHolder = createLocalViewHolder(parent);
                break;

            case 2:
                viewHolder = createVideoViewHolder(parent);
                break;

            default:
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                bindLocalViewHolder(holder, position);
                break;

            case 2:
                bindVideoViewHolder(holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the local item at position 0, so an empty video list still shows one
        // row.
        return videos.size() + 1;
    }

    private RecyclerView.ViewHolder createLocalViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_item_local, parent, false);
        return new LocalViewHolder(view);
    }

    private RecyclerView.ViewHolder createVideoViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.view_item_video, parent, false);
        return new VideoViewHolder(view);
    }

    private void bindLocalViewHolder(RecyclerView.ViewHolder holder, int position) {
        final LocalViewHolder localViewHolder = (LocalViewHolder) holder;

        // All three stored strings must be present for the configured local row to show. If any is
        // null, the row shows the add-video prompt instead.
        if (Utils.getVideoUriString(context) != null &&
                Utils.getFirstSubtitleUriString(context) != null &&
                Utils.getSecondSubtitleUriString(context) != null) {
            localViewHolder.layoutItem.setVisibility(View.VISIBLE);
            localViewHolder.layoutAddVideo.setVisibility(View.GONE);

            localViewHolder.titleLocal.setText(Utils.getVideoFileNameWithoutExtension(context));
            localViewHolder.lengthLocal.setText(Utils.formatTime(Utils.getVideoLength(context)));
            // show/hide completed watched
            Long time = Utils.getPieceStart(context);
            Long duration = Utils.getVideoLength(context);
            Long pieceLength = Utils.getPieceLength(context);
            float percentage = 0f;
            if (Utils.getVideoLength(context) > 0) {
                // The arithmetic is on Long, so the division truncates before the float store.
                // 30000 watched of 120000 gives 3000000 / 120000 = 25, while 50000 of 120000 gives
                // 41, not 41.67.
                percentage = (time * 100) / duration;
            }
            // Within pieceLength of the end counts as completed: with 115000 of 120000 and a
            // 10000 piece length, 5000 remain, so the bar hides.
            if (percentage > 0 && duration - time <= pieceLength) {
                localViewHolder.layoutDivider.setVisibility(View.VISIBLE);
                localViewHolder.barProgress.setVisibility(View.GONE);
                localViewHolder.completedLocal.setVisibility(View.VISIBLE);
            } else if (percentage > 0) {
                localViewHolder.layoutDivider.setVisibility(View.GONE);
                localViewHolder.barProgress.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams pink = (LinearLayout.LayoutParams) localViewHolder.barProgressPink.getLayoutParams();
                LinearLayout.LayoutParams white = (LinearLayout.LayoutParams) localViewHolder.barProgressWhite.getLayoutParams();
                pink.weight = percentage;
                white.weight = 100f - percentage;
                localViewHolder.barProgressPink.setLayoutParams(pink);
                localViewHolder.barProgressWhite.setLayoutParams(white);
            } else {
                localViewHolder.layoutDivider.setVisibility(View.VISIBLE);
                localViewHolder.barProgress.setVisibility(View.GONE);
            }

            // These four handlers call the listener directly, so setItemClickListener has to run
            // before a configured local row is tapped.
            localViewHolder.buttonDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onDeleteClicked();
                }
            });

            localViewHolder.buttonEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onEditClicked();
                }
            });

            localViewHolder.titleLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onLocalVideoClicked();
                }
            });

            localViewHolder.imageLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onLocalVideoClicked();
                }
            });
        }
        // add video
        else {
            // The configured row's controls are hidden here, leaving addVideo as the only visible
            // target in this row.
            localViewHolder.layoutItem.setVisibility(View.GONE);
            localViewHolder.layoutAddVideo.setVisibility(View.VISIBLE);

            localViewHolder.addVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null)
                        itemClickListener.onAddVideoClicked();
                }
            });
        }
    }

    private void bindVideoViewHolder(RecyclerView.ViewHolder holder, int position) {
        final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
        // Position 0 belongs to the local row, so video rows are offset by one: position 1 reads
        // videos.get(0).
        final Video video = videos.get(position - 1);
        if (video != null) {
            videoViewHolder.titleVideo.setText(video.getTitle());
            videoViewHolder.speaker.setText(video.getSpeaker());
            videoViewHolder.length.setText(Utils.formatTime(video.getLength()));

            // show/hide completed watched
            Long time = video.getTime();
            Long duration = video.getLength();
            // Completion is judged with the same piece length as the local row. 112000 watched of
            // 120000, with a piece length of 10000, leaves 8000, which is within 10000, so the row
            // shows as completed.
            Long pieceLength = Utils.getPieceLength(context);
            float percentage = 0f;
            if (duration > 0)
                percentage = (time * 100) / duration;
            if (percentage > 0 && duration - time <= pieceLength) {
                videoViewHolder.layoutDivider.setVisibility(View.VISIBLE);
                videoViewHolder.barProgress.setVisibility(View.GONE);
                videoViewHolder.completed.setVisibility(View.VISIBLE);
            } else if (percentage > 0) {
                videoViewHolder.layoutDivider.setVisibility(View.GONE);
                videoViewHolder.barProgress.setVisibility(View.VISIBLE);
                // Every branch sets completed explicitly, because a recycled holder may still show
                // the state of an earlier video.
                videoViewHolder.completed.setVisibility(View.GONE);
                LinearLayout.LayoutParams pink = (LinearLayout.LayoutParams) videoViewHolder.barProgressPink.getLayoutParams();
                LinearLayout.LayoutParams white = (LinearLayout.LayoutParams) videoViewHolder.barProgressWhite.getLayoutParams();
                pink.weight = percentage;
                white.weight = 100f - percentage;
                videoViewHolder.barProgressPink.setLayoutParams(pink);
                videoViewHolder.barProgressWhite.setLayoutParams(white);
            } else {
                videoViewHolder.layoutDivider.setVisibility(View.VISIBLE);
                videoViewHolder.barProgress.setVisibility(View.GONE);
                videoViewHolder.completed.setVisibility(View.GONE);
            }

            try {
                // get input stream
                InputStream is = assets.open("images/" + video.getImage() + ".jpg");
                Bitmap bmp = BitmapFactory.decodeStream(is);
                is.close();

                videoViewHolder.imageVideo.setImageBitmap(bmp);

            } catch (IOException e) {
                e.printStackTrace();
            }

            videoViewHolder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final video captures this row's Video, so the tap reports the id bound
                    // here. A later rebind installs a new listener.
                    itemClickListener.onVideoSelected(video.getId());
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the local row and type 2 marks every video row. onCreateViewHolder and
        // onBindViewHolder switch on exactly these values.
        return position == 0 ? 1 : 2;
    }



    /**
     * Views of the local row. ButterKnife.bind in the constructor fills the annotated fields, so
     * they are usable as soon as the holder exists.
     */
    public static class LocalViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layoutAddVideo)
        LinearLayout layoutAddVideo;
        @BindView(R.id.addVideo)
        LinearLayout addVideo;
        @BindView(R.id.layoutItem)
        LinearLayout layoutItem;
        @BindView(R.id.titleLocal)
        MyTextView titleLocal;
        @BindView(R.id.lengthLocal)
        MyTextView lengthLocal;
        @BindView(R.id.completedLocal)
        MyTextView completedLocal;
        @BindView(R.id.imageLocal)
        ImageView imageLocal;
        @BindView(R.id.layoutDivider)
        View layoutDivider;
        @BindView(R.id.barProgress)
        LinearLayout barProgress;
        @BindView(R.id.barProgressPink)
        View barProgressPink;
        @BindView(R.id.barProgressWhite)
        View barProgressWhite;
        @BindView(R.id.buttonEdit)
        Button buttonEdit;
        @BindView(R.id.buttonDelete)
        Button buttonDelete;

        public LocalViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Views of one stored-video row, filled by ButterKnife.bind in the constructor from
     * view_item_video.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.layoutItem)
        LinearLayout layoutItem;
        @BindView(R.id.titleVideo)
        MyTextView titleVideo;
        @BindView(R.id.speaker)
        MyTextView speaker;
        @BindView(R.id.imageVideo)
        ImageView imageVideo;
        @BindView(R.id.length)
        MyTextView length;
        @BindView(R.id.completed)
        MyTextView completed;
        @BindView(R.id.layoutDivider)
        View layoutDivider;
        @BindView(R.id.barProgress)
        LinearLayout barProgress;
        @BindView(R.id.barProgressPink)
        View barProgressPink;
        @BindView(R.id.barProgressWhite)
        View barProgressWhite;

        public VideoViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    /**
     * Row callbacks. The local row reports title/image taps, edit, delete and add-video; a video
     * row reports the selected Video's id.
     */
    public interface ItemClickListener {
        void onLocalVideoClicked();
        void onVideoSelected(Long videoId);
        void onAddVideoClicked();
        void onDeleteClicked();
        void onEditClicked();
    }
}
