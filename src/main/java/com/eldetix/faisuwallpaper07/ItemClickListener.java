/*
 * Single-method callback that receives the adapter position of a tapped item.
 */
package com.eldetix.faisuwallpaper07;

/**
 * Receives the adapter position of a tapped item.
 */
public interface ItemClickListener {

    void onItemClick(int position);
}
