package com.ralsato.ui.safezone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

/**
 * Custom nested scroll view that prevents scrolling when touching the map
 */
public class MapAwareNestedScrollView extends NestedScrollView {

    /**
     * Cached after the first match; the search repeats only while this is still null.
     */
    private View mapView;

    public MapAwareNestedScrollView(Context context) {
        super(context);
    }

    public MapAwareNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapAwareNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Find the map view if not already found
        if (mapView == null) {
            findMapView();
        }
    }

    private void findMapView() {
        mapView = findMapViewInChildren(this);
    }

    /**
     * Depth-first search in child order, returning the first match or null. A view matches if its
     * class simple name contains "MapView" or its resource entry name contains "mapview".
     */
    private View findMapViewInChildren(ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getClass().getSimpleName().contains("MapView")) {
                return child;
            }
            
            // Check by ID
            int id = child.getId();
            // getResourceEntryName throws for ids with no resource entry, such as generated ids.
            // That case is caught below and the search moves on.
            if (id != View.NO_ID && id != 0) {
                try {
                    String entryName = getResources().getResourceEntryName(id);
                    if (entryName != null && entryName.contains("mapview")) {
                        return child;
                    }
                } catch (Exception e) {
                    // Ignore resource name lookup failures
                }
            }
            
            if (child instanceof ViewGroup) {
                View foundMapView = findMapViewInChildren((ViewGroup) child);
                if (foundMapView != null) {
                    return foundMapView;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // If we haven't found the map view yet, try to find it
        if (mapView == null) {
            findMapView();
        }
        
        // Check if the touch is on the map view
        if (mapView != null && isTouchOnMap(ev)) {
            // Don't intercept touch events when touching the map
            return false;
        }
        
        // Otherwise, let the parent handle the touch event
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If we haven't found the map view yet, try to find it
        if (mapView == null) {
            findMapView();
        }
        
        // Check if the touch is on the map view
        if (mapView != null && isTouchOnMap(ev)) {
            // Don't handle touch events when touching the map
            return false;
        }
        
        // Otherwise, let the parent handle the touch event
        return super.onTouchEvent(ev);
    }

    private boolean isTouchOnMap(MotionEvent ev) {
        // Converts the event's coordinates, which are relative to this view, into the map's
        // coordinates using both screen positions. Example: this view at screen y 100, map at y
        // 300, touch y 250 gives mapY = 250 + (100 - 300) = 50. The bounds check includes both
        // edges.
        if (mapView == null) {
            return false;
        }

        float x = ev.getX();
        float y = ev.getY();

        // Convert touch coordinates to map view coordinates
        int[] mapCoords = new int[2];
        mapView.getLocationOnScreen(mapCoords);
        
        int[] rootCoords = new int[2];
        this.getLocationOnScreen(rootCoords);
        
        float mapX = x + (rootCoords[0] - mapCoords[0]);
        float mapY = y + (rootCoords[1] - mapCoords[1]);

        // Check if touch is within map bounds
        return mapX >= 0 && mapX <= mapView.getWidth() && 
               mapY >= 0 && mapY <= mapView.getHeight();
    }
}
