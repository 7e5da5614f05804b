/*
 * Picks the data-binding class for this module's layouts. A layout resource id is first turned
 * into a small local index through layoutIdMap, and the view's tag string then chooses which
 * binding class to build. getLayoutId goes the other way, from a tag string to a layout resource
 * id, through InnerLayoutIdLookup. convertBrIdToString turns binding variable ids into names
 * through InnerBrLookup, and collectDependencies supplies two more mappers for layouts from other
 * libraries. All three tables are filled in static initializers and are only read after that.
 */
package com.mobile.cc.meet;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mobile.cc.meet.databinding.ActivityFixedRoomBindingImpl;
import com.mobile.cc.meet.databinding.ActivityVideoLayoutPreviewBindingImpl;
import com.mobile.cc.meet.databinding.ActivityVirtualCameraBindingImpl;
import com.mobile.cc.meet.databinding.FragmentParJoinedBindingImpl;
import com.mobile.cc.meet.databinding.FragmentParNotJoinBindingImpl;
import com.mobile.cc.meet.databinding.FragmentParticipantNotHostBindingImpl;
import com.mobile.cc.meet.databinding.IntercutControlPortraitLayoutBindingImpl;
import com.mobile.cc.meet.databinding.LayoutCustomRendererBindingImpl;
import com.mobile.cc.meet.databinding.LayoutDocShareBindingImpl;
import com.mobile.cc.meet.databinding.LayoutDocShareHorizontalBindingImpl;
import com.mobile.cc.meet.databinding.LayoutItemVideoLayoutBindingEnImpl;
import com.mobile.cc.meet.databinding.LayoutItemVideoLayoutBindingImpl;
import com.mobile.cc.meet.databinding.LayoutItemVideoLayoutBindingZhImpl;
import com.mobile.cc.meet.databinding.LayoutItemVideoLayoutBindingZhRTWImpl;
import com.mobile.cc.meet.databinding.LayoutItemVideoLayoutTitleBindingImpl;
import com.mobile.cc.meet.databinding.ParticipantFragmentBindingImpl;
import com.mobile.cc.meet.databinding.PortraitRemoteRenderLayoutBindingImpl;
import com.mobile.cc.meet.databinding.PortraitShareRenderLayoutBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps R.layout ids to local indexes 1 to 15. SparseIntArray.get returns 0 for a key that is not
   * present, so any layout not listed here gives 0, and both getDataBinder overloads then return
   * null.
   */
  public static final SparseIntArray layoutIdMap = new SparseIntArray(15);

  static {
    layoutIdMap.put(R.layout.activity_fixed_room, 1);
    layoutIdMap.put(R.layout.activity_video_layout_preview, 2);
    layoutIdMap.put(R.layout.activity_virtual_camera, 3);
    layoutIdMap.put(R.layout.fragment_par_joined, 4);
    layoutIdMap.put(R.layout.fragment_par_not_join, 5);
    layoutIdMap.put(R.layout.fragment_participant_not_host, 6);
    layoutIdMap.put(R.layout.intercut_control_portrait_layout, 7);
    layoutIdMap.put(R.layout.layout_custom_renderer, 8);
    layoutIdMap.put(R.layout.layout_doc_share, 9);
    layoutIdMap.put(R.layout.layout_doc_share_horizontal, 10);
    // Only one entry is needed for layout_item_video_layout, even though it has four qualified
    // variants; case 11 tells them apart by tag.
    layoutIdMap.put(R.layout.layout_item_video_layout, 11);
    layoutIdMap.put(R.layout.layout_item_video_layout_title, 12);
    layoutIdMap.put(R.layout.participant_fragment, 13);
    layoutIdMap.put(R.layout.portrait_remote_render_layout, 14);
    layoutIdMap.put(R.layout.portrait_share_render_layout, 15);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An index of 0 means this mapper does not handle the layout. The code skips straight to the
    // null return without reading the tag.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag records which resource folder the view was inflated from, such as "layout/" or
      // "layout-zh/". Without a tag no variant can be chosen, so a known layout with an untagged
      // root throws instead of returning null.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match exactly, including the "_0" suffix. A tag that belongs to a
          // different layout reaches the throw below, not the null return.
          if ("layout/activity_fixed_room_0".equals(tag)) {
            return new ActivityFixedRoomBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_fixed_room is invalid. Received: " + tag);
        }
        case  2: {
          if ("layout/activity_video_layout_preview_0".equals(tag)) {
            return new ActivityVideoLayoutPreviewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_video_layout_preview is invalid. Received: " + tag);
        }
        case  3: {
          if ("layout/activity_virtual_camera_0".equals(tag)) {
            return new ActivityVirtualCameraBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_virtual_camera is invalid. Received: " + tag);
        }
        case  4: {
          if ("layout/fragment_par_joined_0".equals(tag)) {
            return new FragmentParJoinedBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_par_joined is invalid. Received: " + tag);
        }
        case  5: {
          if ("layout/fragment_par_not_join_0".equals(tag)) {
            return new FragmentParNotJoinBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_par_not_join is invalid. Received: " + tag);
        }
        case  6: {
          if ("layout/fragment_participant_not_host_0".equals(tag)) {
            return new FragmentParticipantNotHostBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_participant_not_host is invalid. Received: " + tag);
        }
        case  7: {
          if ("layout/intercut_control_portrait_layout_0".equals(tag)) {
            return new IntercutControlPortraitLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for intercut_control_portrait_layout is invalid. Received: " + tag);
        }
        case  8: {
          if ("layout/layout_custom_renderer_0".equals(tag)) {
            return new LayoutCustomRendererBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_custom_renderer is invalid. Received: " + tag);
        }
        case  9: {
          if ("layout/layout_doc_share_0".equals(tag)) {
            return new LayoutDocShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_doc_share is invalid. Received: " + tag);
        }
        case  10: {
          if ("layout/layout_doc_share_horizontal_0".equals(tag)) {
            return new LayoutDocShareHorizontalBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_doc_share_horizontal is invalid. Received: " + tag);
        }
        // For example, a view inflated from the layout-zh folder carries the tag
        // "layout-zh/layout_item_video_layout_0" and gets the Zh binding. Each check is an exact
        // string match, so the order of the four checks does not change which class is built.
        case  11: {
          if ("layout-en/layout_item_video_layout_0".equals(tag)) {
            return new LayoutItemVideoLayoutBindingEnImpl(component, view);
          }
          if ("layout-zh/layout_item_video_layout_0".equals(tag)) {
            return new LayoutItemVideoLayoutBindingZhImpl(component, view);
          }
          if ("layout/layout_item_video_layout_0".equals(tag)) {
            return new LayoutItemVideoLayoutBindingImpl(component, view);
          }
          if ("layout-zh-rTW/layout_item_video_layout_0".equals(tag)) {
            return new LayoutItemVideoLayoutBindingZhRTWImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_video_layout is invalid. Received: " + tag);
        }
        case  12: {
          if ("layout/layout_item_video_layout_title_0".equals(tag)) {
            return new LayoutItemVideoLayoutTitleBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_item_video_layout_title is invalid. Received: " + tag);
        }
        case  13: {
          if ("layout/participant_fragment_0".equals(tag)) {
            return new ParticipantFragmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for participant_fragment is invalid. Received: " + tag);
        }
        case  14: {
          if ("layout/portrait_remote_render_layout_0".equals(tag)) {
            return new PortraitRemoteRenderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for portrait_remote_render_layout is invalid. Received: " + tag);
        }
        case  15: {
          if ("layout/portrait_share_render_layout_0".equals(tag)) {
            return new PortraitShareRenderLayoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for portrait_share_render_layout is invalid. Received: " + tag);
        }
      }
    }
    // A null result means this mapper does not recognise the layout id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before any table lookup, so views[0] is only read when it
    // exists.
    if(views == null || views.length == 0) {
      return null;
    }
    // For a known layout, only the first view's tag is checked. If that tag is missing the method
    // throws. If the tag is present, execution still falls through and returns null, because no
    // case builds a multi-root binding.
    int localizedLayoutId = layoutIdMap.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag, so callers can treat 0 as "not
    // found".
    if (tag == null) {
      return 0;
    }
    // HashMap.get returns null for an unknown tag. The ternary turns that into 0 before unboxing.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id outside 0 to 3.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The two mappers are returned in this order, first the library base adapters and then the
    // base library's mapper.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.cc.baselibrary.DataBinderMapperImpl());
    return result;
  }

  public static class InnerBrLookup {
    /**
     * Binding variable ids 1 to 3 are three distinct names. "viewModel" and "viewmodel" differ
     * only in case and are kept as separate keys. Id 0, "_all", stands for every variable at once.
     */
    public static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
      sKeys.put(2, "viewmodel");
      sKeys.put(3, "vm");
    }

    /**
     * The constructor is private because the class only holds the static table and is never
     * instantiated.
     */
    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    /**
     * There are 18 entries: one tag per layout, plus three extra tag variants of
     * layout_item_video_layout. All four of those tags map to the same resource id, so getLayoutId
     * returns the layout but not which variant was inflated.
     */
    public static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(18);

    static {
      sKeys.put("layout/activity_fixed_room_0", com.mobile.cc.meet.R.layout.activity_fixed_room);
      sKeys.put("layout/activity_video_layout_preview_0", com.mobile.cc.meet.R.layout.activity_video_layout_preview);
      sKeys.put("layout/activity_virtual_camera_0", com.mobile.cc.meet.R.layout.activity_virtual_camera);
      sKeys.put("layout/fragment_par_joined_0", com.mobile.cc.meet.R.layout.fragment_par_joined);
      sKeys.put("layout/fragment_par_not_join_0", com.mobile.cc.meet.R.layout.fragment_par_not_join);
      sKeys.put("layout/fragment_participant_not_host_0", com.mobile.cc.meet.R.layout.fragment_participant_not_host);
      sKeys.put("layout/intercut_control_portrait_layout_0", com.mobile.cc.meet.R.layout.intercut_control_portrait_layout);
      sKeys.put("layout/layout_custom_renderer_0", com.mobile.cc.meet.R.layout.layout_custom_renderer);
      sKeys.put("layout/layout_doc_share_0", com.mobile.cc.meet.R.layout.layout_doc_share);
      sKeys.put("layout/layout_doc_share_horizontal_0", com.mobile.cc.meet.R.layout.layout_doc_share_horizontal);
      sKeys.put("layout-en/layout_item_video_layout_0", com.mobile.cc.meet.R.layout.layout_item_video_layout);
      sKeys.put("layout-zh/layout_item_video_layout_0", com.mobile.cc.meet.R.layout.layout_item_video_layout);
      sKeys.put("layout/layout_item_video_layout_0", com.mobile.cc.meet.R.layout.layout_item_video_layout);
      sKeys.put("layout-zh-rTW/layout_item_video_layout_0", com.mobile.cc.meet.R.layout.layout_item_video_layout);
      sKeys.put("layout/layout_item_video_layout_title_0", com.mobile.cc.meet.R.layout.layout_item_video_layout_title);
      sKeys.put("layout/participant_fragment_0", com.mobile.cc.meet.R.layout.participant_fragment);
      sKeys.put("layout/portrait_remote_render_layout_0", com.mobile.cc.meet.R.layout.portrait_remote_render_layout);
      sKeys.put("layout/portrait_share_render_layout_0", com.mobile.cc.meet.R.layout.portrait_share_render_layout);
    }

    /**
     * The constructor is private because the class only holds the static table and is never
     * instantiated.
     */
    private InnerLayoutIdLookup() {
    }
  }
}
