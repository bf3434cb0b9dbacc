/*
 * Shows a chat thread's messages as rows and fills each one as text, a voice button or an image,
 * on the right for the signed-in user and on the left for anyone else. update() copies and sorts a
 * fetched list and redraws it, and setChildAvatar() and setAvatars() swap the pictures used for
 * other senders. Binding resets every part of a recycled row before filling it in. Images download
 * off the main thread into a cache keyed by reference, and voice plays through one MediaPlayer at
 * a time, which the host frees with releaseMediaPlayer().
 */
package com.ralsato.ui.tokk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsato.DateTimeService;
import com.ralsato.R;
import com.ralsato.framework.manager.SessionManager;
import com.ralsato.framework.model.tokk.MessagesDetails;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Messages of one chat thread, newest first (the activity lays the list out reversed, so the newest
 * shows at the bottom). The signed-in user's messages sit on the right. A message's kind is the
 * code the send path stores in childId: 1 text, 3 voice, 4 image; voice and image carry the file
 * reference returned by the upload.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    /**
     * Values of getChildId(); every other code, including 1, is bound as text in onBindViewHolder.
     */
    private static final int TYPE_VOICE = 3;
    private static final int TYPE_IMAGE = 4;

    private final TokkMessageActivity activity;
    private final SessionManager sessionManager;
    private final DateTimeService dateTimeService;
    private final Bitmap userPhoto;
    /**
     * Fallback picture for senders whose type is not 1 and who have no entry in avatars;
     * setChildAvatar() replaces it.
     */
    private Bitmap childAvatar;
    /**
     * Per-sender pictures keyed by sender id; never null, because setAvatars() swaps null for an
     * empty array.
     */
    private SparseArray<Bitmap> avatars = new SparseArray<>();

    /**
     * The adapter's own copy, so later changes to a list passed to update() do not reach the rows.
     */
    private final List<MessagesDetails.Message> messages = new ArrayList<>();
    /**
     * Downloaded bitmaps by reference, filled on the main thread and never evicted.
     */
    private final Map<String, Bitmap> images = new HashMap<>();
    /**
     * Pending downloads, cancelled together when the adapter leaves its RecyclerView.
     */
    private final CompositeDisposable imageLoads = new CompositeDisposable();
    /**
     * The only live player, or null when nothing is playing.
     */
    private MediaPlayer mediaPlayer;

    public MessageAdapter(TokkMessageActivity activity, SessionManager sessionManager,
                          DateTimeService dateTimeService, Bitmap userPhoto, Bitmap devicePhoto) {
        this.activity = activity;
        this.sessionManager = sessionManager;
        this.dateTimeService = dateTimeService;
        this.userPhoto = userPhoto;
        this.childAvatar = devicePhoto;
    }

    /**
     * Replaces the list. A null list (failed fetch) leaves the shown messages as they are.
     */
    public void update(List<MessagesDetails.Message> list) {
        if (list == null) {
            return;
        }
        messages.clear();
        messages.addAll(list);
        // The UTC date strings share one format, so they sort as text. Undated messages go last.
        Collections.sort(messages, (first, second) -> dateOf(second).compareTo(dateOf(first)));
        notifyDataSetChanged();
    }

    public void clearAll() {
        messages.clear();
        notifyDataSetChanged();
    }

    /**
     * Avatar of the watch in a device chat.
     */
    public void setChildAvatar(Bitmap avatar) {
        childAvatar = avatar;
        notifyDataSetChanged();
    }

    /**
     * Avatars of a group's participants, by participant id.
     */
    public void setAvatars(SparseArray<Bitmap> avatars) {
        this.avatars = avatars != null ? avatars : new SparseArray<>();
        notifyDataSetChanged();
    }

    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            // Nulling the field after release() tells play() and the completion check that no
            // player is active.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_item_tokk_message, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessagesDetails.Message message = messages.get(position);
        // A row counts as mine only when the sender type is 1 and the sender id matches the
        // session user; with no session user, every row counts as someone else's.
        boolean mine = message.getSenderType() == 1 && sessionManager.getUser() != null
                && message.getSenderId() == sessionManager.getUser().getId();

        holder.row.setGravity(mine ? Gravity.END : Gravity.START);
        holder.avatarLeft.setVisibility(mine ? View.GONE : View.VISIBLE);
        holder.avatarRight.setVisibility(mine ? View.VISIBLE : View.GONE);
        // The other sender's avatar may be null, which setAvatar shows as the default contact
        // picture.
        setAvatar(mine ? holder.avatarRight : holder.avatarLeft, mine ? userPhoto : avatarOf(message));

        // Recycled rows keep what they last showed, so every part is hidden and cleared first; the
        // null tag stops a late download from drawing into a row that now holds text or voice.
        holder.text.setVisibility(View.GONE);
        holder.image.setVisibility(View.GONE);
        holder.voice.setVisibility(View.GONE);
        holder.voice.setOnClickListener(null);
        holder.image.setTag(null);
        switch (message.getChildId()) {
            case TYPE_VOICE:
                holder.voice.setVisibility(View.VISIBLE);
                // The lambda captures this message, so a tap plays the reference of the row as it
                // is bound now.
                holder.voice.setOnClickListener(v -> play(message.getData()));
                break;
            case TYPE_IMAGE:
                holder.image.setVisibility(View.VISIBLE);
                loadImage(holder.image, message.getData());
                break;
            default:
                holder.text.setVisibility(View.VISIBLE);
                holder.text.setText(message.getData());
                break;
        }

        // A missing or unparseable date gives null, which hides the time view.
        String time = formatTime(message.getCreated());
        holder.time.setVisibility(time != null ? View.VISIBLE : View.GONE);
        holder.time.setText(time);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // clear() disposes the pending downloads but keeps the composite usable, so loads added
        // after a reattach still run.
        imageLoads.clear();
    }

    private Bitmap avatarOf(MessagesDetails.Message message) {
        // A participant's own picture comes first; only senders whose type is not 1 fall back to
        // childAvatar, so a type-1 sender with no entry gets null and then the default avatar.
        Bitmap avatar = avatars.get(message.getSenderId());
        if (avatar == null && message.getSenderType() != 1) {
            avatar = childAvatar;
        }
        return avatar;
    }

    private void setAvatar(ImageView view, Bitmap avatar) {
        if (avatar != null) {
            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(activity.getResources(), avatar);
            drawable.setCircular(true);
            view.setImageDrawable(drawable);
        } else {
            view.setImageResource(R.drawable.ic_default_contact_avatar);
        }
    }

    private void play(String reference) {
        // Stopping the previous clip first keeps a single player, so tapping a second voice row
        // cuts off the first.
        releaseMediaPlayer();
        MediaPlayer player = new MediaPlayer();
        // Stored before setup so the failure path below can release it through the field.
        mediaPlayer = player;
        try {
            player.setDataSource(reference);
            player.setOnPreparedListener(MediaPlayer::start);
            player.setOnCompletionListener(mp -> {
                // Releases only if this is still the current player, so a finished clip never
                // tears down a newer one.
                if (mediaPlayer == mp) {
                    releaseMediaPlayer();
                }
            });
            // Preparation runs in the background and the prepared listener starts playback, so the
            // main thread does not wait while the source loads.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A bad reference or a player in the wrong state ends here: the player is released and
            // a short error toast shows.
            Timber.e("Unable to play %s: %s", reference, e.getMessage());
            releaseMediaPlayer();
            Toast.makeText(activity, R.string.message_voice_play_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Downloads the picture once and keeps it for later rows. A recycled row only shows the
     * picture it still asks for.
     */
    private void loadImage(ImageView view, String reference) {
        // The tag records which reference the row wants; the download callback checks it before
        // drawing.
        view.setTag(reference);
        Bitmap cached = images.get(reference);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        // Cleared so a recycled row does not show the previous picture while this one loads; an
        // empty reference leaves the row blank.
        view.setImageDrawable(null);
        if (TextUtils.isEmpty(reference)) {
            return;
        }
        // Opening and decoding run on the io scheduler and the result is handled on the main
        // thread. A stream that does not decode gives null, which RxJava 2 turns into an error, so
        // it is only logged and never cached.
        imageLoads.add(Observable.fromCallable(() -> {
                    try (InputStream in = new URL(reference).openStream()) {
                        return BitmapFactory.decodeStream(in);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // Cached even if the row has moved on, so the next bind of this message shows
                    // the picture at once.
                    images.put(reference, bitmap);
                    if (reference.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                }, e -> Timber.e("Unable to load image %s: %s", reference, e.getMessage())));
    }

    private String formatTime(String created) {
        if (TextUtils.isEmpty(created)) {
            return null;
        }
        // Expects a UTC timestamp with milliseconds and a literal Z, the shape the sort in
        // update() relies on; any other text fails to parse and yields null.
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // The parsed instant is shown again in the date format that DateTimeService gives for
            // this context.
            return dateTimeService.simpleDateFormat(activity).format(utc.parse(created));
        } catch (ParseException e) {
            return null;
        }
    }

    private static String dateOf(MessagesDetails.Message message) {
        // The empty string is the lowest value in the text comparison, so undated messages fall to
        // the end of the descending sort.
        return message.getCreated() != null ? message.getCreated() : "";
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final ImageView avatarLeft;
        final ImageView avatarRight;
        final TextView text;
        final ImageView image;
        final View voice;
        final TextView time;

        ViewHolder(View view) {
            super(view);
            // The root view is itself the LinearLayout whose gravity moves the row's content left
            // or right.
            row = (LinearLayout) view;
            avatarLeft = view.findViewById(R.id.message_avatar_left);
            avatarRight = view.findViewById(R.id.message_avatar_right);
            text = view.findViewById(R.id.message_text);
            image = view.findViewById(R.id.message_image);
            voice = view.findViewById(R.id.message_voice);
            time = view.findViewById(R.id.message_time);
        }
    }
}
