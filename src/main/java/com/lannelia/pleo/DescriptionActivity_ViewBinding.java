/*
 * Connects DescriptionActivity's annotated fields and click handlers to the views under a given
 * root, and undoes that in unbind. The constructor looks up each required view by id, casts it to
 * the field's type and stores it in the activity. The five clickable views are also kept here and
 * get a debounced listener that forwards to the matching activity method. unbind clears all of it
 * and may run only once.
 */
package com.lannelia.pleo;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lannelia.pleo.Views.MyTextView;

public class DescriptionActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; it is null after unbind, which is how a second unbind is detected.
     */
    private DescriptionActivity target;
    /**
     * The clickable views are kept only so unbind can remove their listeners.
     */
    private View playButtonView;
    private View lengthView;
    private View repetitionView;

    private View nextPieceView;
    private View previousPieceView;

    public DescriptionActivity_ViewBinding(DescriptionActivity target, View view) {
        this.target = target;
        // Required lookups fail with an error quoting the description string when the id is
        // missing from the layout or the view has another type.
        target.mToolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'mToolbar'",
                Toolbar.class);

        // One lookup serves both the field and the play handler; castView checks the type before
        // assigning it.
        View playButton = Utils.findRequiredView(view, R.id.fab_play, "field 'mButtonPlay' and method 'playVideo'");
        target.mButtonPlay = Utils.castView(playButton,
                R.id.fab_play, "field 'mButtonPlay'",
                FloatingActionButton.class);
        playButtonView = playButton;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap starts VideoActivity only once.
        playButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.playVideo();
            }
        });

        View length = Utils.findRequiredView(view, R.id.txt_length, "field 'txtLength' and method 'lengthClicked'");
        target.txtLength = Utils.castView(length,
                R.id.txt_length, "field 'txtLength'",
                MyTextView.class);
        lengthView = length;
        lengthView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.lengthClicked();
            }
        });

        View repetition = Utils.findRequiredView(view, R.id.txt_repetition, "field 'txtRepetition' and method 'repetitionClicked'");
        target.txtRepetition = Utils.castView(repetition,
                R.id.txt_repetition, "field 'txtRepetition'",
                MyTextView.class);
        repetitionView = repetition;
        repetitionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.repetitionClicked();
            }
        });

        // The display-only labels have no handlers, so they are only found, cast and assigned.
        target.txtTotalpieceNumber = Utils.findRequiredViewAsType(view,
                R.id.txt_totalpiece_number,
                "field 'txtTotalpieceNumber'",
                MyTextView.class);
        target.txtRepeated = Utils.findRequiredViewAsType(view,
                R.id.txt_repeated, "field 'txtRepeated'",
                MyTextView.class);
        target.txtStep = Utils.findRequiredViewAsType(view,
                R.id.txt_step, "field 'txtStep'",
                MyTextView.class);
        target.txtRecentPiece = Utils.findRequiredViewAsType(view,
                R.id.txt_recent_piece,
                "field 'txtRecentPiece'",
                MyTextView.class);
        target.txtPieceMinTime = Utils.findRequiredViewAsType(view,
                R.id.txt_piece_min_time,
                "field 'txtPieceMinTime'",
                MyTextView.class);
        target.txtPieceMaxTime = Utils.findRequiredViewAsType(view,
                R.id.txt_piece_max_time,
                "field 'txtPieceMaxTime'",
                MyTextView.class);

        target.backgroundImageView = Utils.findRequiredViewAsType(view,
                R.id.img_background,
                "field 'backgroundImageView'",
                ImageView.class);

        // The piece buttons have no activity field, only a method, so their views are held only
        // here.
        nextPieceView = Utils.findRequiredView(view, R.id.next_piece_btn, "method 'nextPiece'");
        nextPieceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.nextPiece();
            }
        });

        previousPieceView = Utils.findRequiredView(view, R.id.prev_piece_btn, "method 'previousPiece'");
        previousPieceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.previousPiece();
            }
        });
    }

    /**
     * Clears every field set in the constructor and detaches the five listeners; a second call
     * throws.
     */
    @Override
    public void unbind() {
        DescriptionActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes any later call hit the guard above.
        this.target = null;

        target.mToolbar = null;
        target.mButtonPlay = null;
        target.txtLength = null;
        target.txtRepetition = null;
        target.txtTotalpieceNumber = null;
        target.txtRepeated = null;
        target.txtStep = null;
        target.txtRecentPiece = null;
        target.txtPieceMinTime = null;
        target.txtPieceMaxTime = null;
        target.backgroundImageView = null;

        // Removing the listeners drops the anonymous classes that hold target, so the views no
        // longer reach the activity.
        playButtonView.setOnClickListener(null);
        playButtonView = null;
        lengthView.setOnClickListener(null);
        lengthView = null;
        repetitionView.setOnClickListener(null);
        repetitionView = null;

        nextPieceView.setOnClickListener(null);
        nextPieceView = null;
        previousPieceView.setOnClickListener(null);
        previousPieceView = null;
    }
}
