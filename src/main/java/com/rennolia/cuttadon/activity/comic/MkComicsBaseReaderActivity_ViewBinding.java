/*
 * Connects the comic reader activity to its layout. The constructor looks up each view by id under
 * a root view, stores it into a field of the activity, and attaches click listeners that all
 * forward to the activity's single onClick method. Views that carry a listener are also kept in
 * private fields of this binding, so unbind can later detach those listeners and null both sets of
 * references. The base binding runs first when binding and last when unbinding, around this
 * class's own work. The order must be construct, then unbind once, because a second unbind throws.
 */
package com.rennolia.cuttadon.activity.comic;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.rennolia.cuttadon.R;
import com.rennolia.cuttadon.sdk.ui.MyRewardBaseAdActivity_ViewBinding;
import com.rennolia.cuttadon.sdk.utils.AdFrameLayout;
import com.rennolia.cuttadon.view.comic.ReverseSeekBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MkComicsBaseReaderActivity_ViewBinding extends MyRewardBaseAdActivity_ViewBinding {
  /**
   * The bound activity, kept so unbind can reach its fields; a null value marks the bindings as
   * already cleared.
   */
  private MkComicsBaseReaderActivity target;

  /**
   * This and the other private View fields hold only the views that got a click listener, so
   * unbind can detach each one without a new lookup.
   */
  private View relDanmuButtonView;

  private View layoutDanmuView;

  private View tvMenuAddBookView;

  private View tvTitleView;

  private View ibBackView;

  private View tvSourceView;

  private View ibProgressBackView;

  private View ivPreviousPView;

  private View ivNextPView;

  private View btnSetView;

  private View btnAutoView;

  private View btnBrightnessView;

  private View btnDirView;

  private View ivReadSpeedAddPView;

  private View ivReadSpeedReducePView;

  private View btnHuanyuanView;

  private View btnTryAgainView;

  private View tvReadFinishView;

  private View ivDanmuSetView;

  /**
   * Uses the window's decor view as the root, so every id is searched across the activity's whole
   * view tree.
   */
  public MkComicsBaseReaderActivity_ViewBinding(MkComicsBaseReaderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MkComicsBaseReaderActivity_ViewBinding(final MkComicsBaseReaderActivity target, View source) {
    // The base binding fills its own fields from the same root before any field of this class is
    // touched.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing under source or the view is not of the given class.
    // The quoted text only names the field in that error, so one missing view in the layout stops
    // the whole binding.
    target.mChapterTitle = Utils.findRequiredViewAsType(source, R.id.reader_chapter_title, "field 'mChapterTitle'", TextView.class);
    target.mChapterPage = Utils.findRequiredViewAsType(source, R.id.reader_chapter_page, "field 'mChapterPage'", TextView.class);
    target.mBatteryText = Utils.findRequiredViewAsType(source, R.id.reader_battery, "field 'mBatteryText'", TextView.class);
    target.tv_net = Utils.findRequiredViewAsType(source, R.id.tv_net, "field 'tv_net'", TextView.class);
    target.pb_battery = Utils.findRequiredViewAsType(source, R.id.pb_battery, "field 'pb_battery'", ProgressBar.class);
    target.fr_comic_loading = Utils.findRequiredViewAsType(source, R.id.fr_comic_loading, "field 'fr_comic_loading'", FrameLayout.class);
    target.iv_loading = Utils.findRequiredViewAsType(source, R.id.iv_loading, "field 'iv_loading'", ImageView.class);
    target.tv_loading_msg = Utils.findRequiredViewAsType(source, R.id.tv_loading_msg, "field 'tv_loading_msg'", TextView.class);
    target.ll_fail = Utils.findRequiredViewAsType(source, R.id.ll_fail, "field 'll_fail'", LinearLayout.class);
    target.ll_loading = Utils.findRequiredViewAsType(source, R.id.ll_loading, "field 'll_loading'", LinearLayout.class);
    // The field name and the id differ here (tv_load_fail_tip from tv_load_tip); renaming either
    // side means editing this line.
    target.tv_load_fail_tip = Utils.findRequiredViewAsType(source, R.id.tv_load_tip, "field 'tv_load_fail_tip'", TextView.class);
    // The same view is looked up once, cast into the activity field and also kept locally, so a
    // single View instance serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.rel_danmu_button, "field 'rel_danmu_button' and method 'onClick'");
    target.rel_danmu_button = Utils.castView(view, R.id.rel_danmu_button, "field 'rel_danmu_button'", RelativeLayout.class);
    relDanmuButtonView = view;
    // The debouncing listener drops extra clicks until a re-enable step it posts to the view has
    // run, so a quick double tap reaches onClick once. The target parameter is final so the
    // anonymous class can capture it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor calls the same onClick, so the activity has to tell
        // the controls apart by the view passed in.
        target.onClick(p0);
      }
    });
    target.danmu_num = Utils.findRequiredViewAsType(source, R.id.danmu_num, "field 'danmu_num'", TextView.class);
    target.iv_danmu_states = Utils.findRequiredViewAsType(source, R.id.iv_danmu_states, "field 'iv_danmu_states'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_danmu, "field 'layout_danmu' and method 'onClick'");
    target.layout_danmu = Utils.castView(view, R.id.layout_danmu, "field 'layout_danmu'", RelativeLayout.class);
    layoutDanmuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.danmu_hint = Utils.findRequiredViewAsType(source, R.id.danmu_hint, "field 'danmu_hint'", TextView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
    target.ll_danmu_swtich = Utils.findRequiredViewAsType(source, R.id.ll_danmu_swtich, "field 'll_danmu_swtich'", LinearLayout.class);
    target.ll_bottom_root = Utils.findRequiredViewAsType(source, R.id.ll_bottom_root, "field 'll_bottom_root'", LinearLayout.class);
    target.tv_seek_p = Utils.findRequiredViewAsType(source, R.id.tv_seek_p, "field 'tv_seek_p'", TextView.class);
    // Filled from the fb_comment id rather than an id matching the field's name.
    target.fbNightModel = Utils.findRequiredViewAsType(source, R.id.fb_comment, "field 'fbNightModel'", FloatingActionButton.class);
    target.ib_more = Utils.findRequiredViewAsType(source, R.id.ib_more, "field 'ib_more'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_menu_add_book, "field 'tv_menu_add_book' and method 'onClick'");
    target.tv_menu_add_book = Utils.castView(view, R.id.tv_menu_add_book, "field 'tv_menu_add_book'", TextView.class);
    tvMenuAddBookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_auto = Utils.findRequiredViewAsType(source, R.id.tv_auto, "field 'tv_auto'", TextView.class);
    target.ivAuto = Utils.findRequiredViewAsType(source, R.id.iv_auto, "field 'ivAuto'", ImageView.class);
    target.fl_p = Utils.findRequiredViewAsType(source, R.id.fl_p, "field 'fl_p'", FrameLayout.class);
    target.llP = Utils.findRequiredViewAsType(source, R.id.ll_p, "field 'llP'", LinearLayout.class);
    target.llReadSpeedP = Utils.findRequiredViewAsType(source, R.id.ll_read_speed_p, "field 'llReadSpeedP'", LinearLayout.class);
    target.sbReadSpeedP = Utils.findRequiredViewAsType(source, R.id.sb_read_speed_p, "field 'sbReadSpeedP'", SeekBar.class);
    target.fl_brightness = Utils.findRequiredViewAsType(source, R.id.fl_brightness, "field 'fl_brightness'", FrameLayout.class);
    target.sb_brightness = Utils.findRequiredViewAsType(source, R.id.sb_brightness, "field 'sb_brightness'", SeekBar.class);
    target.cb_brightness = Utils.findRequiredViewAsType(source, R.id.cb_brightness, "field 'cb_brightness'", CheckBox.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_title, "field 'tv_title' and method 'onClick'");
    target.tv_title = Utils.castView(view, R.id.tv_title, "field 'tv_title'", TextView.class);
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_unread = Utils.findRequiredViewAsType(source, R.id.tv_unread, "field 'tv_unread'", TextView.class);
    // No class is given, so the field receives a plain View with no cast check.
    target.mInfoLayout = Utils.findRequiredView(source, R.id.reader_info_layout, "field 'mInfoLayout'");
    // The cast to ReverseSeekBar fails if the layout puts a standard SeekBar under this id.
    target.mSeekBarP = Utils.findRequiredViewAsType(source, R.id.reader_seek_bar_p, "field 'mSeekBarP'", ReverseSeekBar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.reader_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mReaderBox = Utils.findRequiredViewAsType(source, R.id.reader_box, "field 'mReaderBox'", RelativeLayout.class);
    // The top and bottom ad slots must both exist in every layout used with this activity, since
    // the lookups are required.
    target.ad_comics_top = Utils.findRequiredViewAsType(source, R.id.ad_comics_top, "field 'ad_comics_top'", AdFrameLayout.class);
    target.ad_comics_bottom = Utils.findRequiredViewAsType(source, R.id.ad_comics_bottom, "field 'ad_comics_bottom'", AdFrameLayout.class);
    // From here on, views are bound for clicks only: no activity field is set, and the private
    // field below is the only reference kept.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onClick'");
    ibBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_source, "method 'onClick'");
    tvSourceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_progress_back, "method 'onClick'");
    ibProgressBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The previous and next controls also route through the shared onClick rather than having
    // handlers of their own.
    view = Utils.findRequiredView(source, R.id.iv_previous_p, "method 'onClick'");
    ivPreviousPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next_p, "method 'onClick'");
    ivNextPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_set, "method 'onClick'");
    btnSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_auto, "method 'onClick'");
    btnAutoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_brightness, "method 'onClick'");
    btnBrightnessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_dir, "method 'onClick'");
    btnDirView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The speed add and reduce buttons are bound separately, but both end in onClick, which must
    // handle the change itself.
    view = Utils.findRequiredView(source, R.id.iv_read_speed_add_p, "method 'onClick'");
    ivReadSpeedAddPView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_read_speed_reduce_p, "method 'onClick'");
    ivReadSpeedReducePView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_huanyuan, "method 'onClick'");
    btnHuanyuanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The retry button is another listener-only binding, so the activity never holds a direct
    // reference to it.
    view = Utils.findRequiredView(source, R.id.btn_try_again, "method 'onClick'");
    btnTryAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_read_finish, "method 'onClick'");
    tvReadFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is the last listener binding. A control added later must also get a private field and a
    // matching detach step in unbind, or its listener will outlive the binding.
    view = Utils.findRequiredView(source, R.id.iv_danmu_set, "method 'onClick'");
    ivDanmuSetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Releases what the constructor bound: the activity's view fields, then the listeners, then the
   * base binding's state.
   */
  @Override
  public void unbind() {
    MkComicsBaseReaderActivity target = this.target;
    // A second call finds target already null and throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any field is touched, so even if a later step throws, a repeat
    // call still reports the bindings as cleared.
    this.target = null;

    // After these assignments, any activity code that reads one of these fields gets null, so
    // nothing may use them once unbind has run.
    target.mChapterTitle = null;
    target.mChapterPage = null;
    target.mBatteryText = null;
    target.tv_net = null;
    target.pb_battery = null;
    target.fr_comic_loading = null;
    target.iv_loading = null;
    target.tv_loading_msg = null;
    target.ll_fail = null;
    target.ll_loading = null;
    target.tv_load_fail_tip = null;
    target.rel_danmu_button = null;
    target.danmu_num = null;
    target.iv_danmu_states = null;
    target.layout_danmu = null;
    target.danmu_hint = null;
    target.ll_bottom = null;
    target.ll_danmu_swtich = null;
    target.ll_bottom_root = null;
    target.tv_seek_p = null;
    target.fbNightModel = null;
    target.ib_more = null;
    target.tv_menu_add_book = null;
    target.tv_auto = null;
    target.ivAuto = null;
    target.fl_p = null;
    target.llP = null;
    target.llReadSpeedP = null;
    target.sbReadSpeedP = null;
    target.fl_brightness = null;
    target.sb_brightness = null;
    target.cb_brightness = null;
    target.ll_top = null;
    target.tv_title = null;
    target.tv_unread = null;
    target.mInfoLayout = null;
    target.mSeekBarP = null;
    target.mRecyclerView = null;
    target.mReaderBox = null;
    target.ad_comics_top = null;
    target.ad_comics_bottom = null;

    // Each listener holds the captured activity, so removing it stops the view from keeping the
    // activity reachable. The private field is then nulled so the binding drops the view too.
    relDanmuButtonView.setOnClickListener(null);
    relDanmuButtonView = null;
    layoutDanmuView.setOnClickListener(null);
    layoutDanmuView = null;
    tvMenuAddBookView.setOnClickListener(null);
    tvMenuAddBookView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    // Views that were bound only for clicks are released here the same way, though the activity
    // never had fields for them.
    ibBackView.setOnClickListener(null);
    ibBackView = null;
    tvSourceView.setOnClickListener(null);
    tvSourceView = null;
    ibProgressBackView.setOnClickListener(null);
    ibProgressBackView = null;
    ivPreviousPView.setOnClickListener(null);
    ivPreviousPView = null;
    ivNextPView.setOnClickListener(null);
    ivNextPView = null;
    btnSetView.setOnClickListener(null);
    btnSetView = null;
    btnAutoView.setOnClickListener(null);
    btnAutoView = null;
    btnBrightnessView.setOnClickListener(null);
    btnBrightnessView = null;
    btnDirView.setOnClickListener(null);
    btnDirView = null;
    ivReadSpeedAddPView.setOnClickListener(null);
    ivReadSpeedAddPView = null;
    ivReadSpeedReducePView.setOnClickListener(null);
    ivReadSpeedReducePView = null;
    btnHuanyuanView.setOnClickListener(null);
    btnHuanyuanView = null;
    btnTryAgainView.setOnClickListener(null);
    btnTryAgainView = null;
    tvReadFinishView.setOnClickListener(null);
    tvReadFinishView = null;
    ivDanmuSetView.setOnClickListener(null);
    ivDanmuSetView = null;

    // The base binding is cleared last, mirroring the constructor, where it was bound first.
    super.unbind();
  }
}
