/*
 * Discover screen whose behaviour comes entirely from DiscoveryDeckActivity.
 */
package com.example.aiiptvviewer.ui.discover;

public final class DiscoverActivity extends DiscoveryDeckActivity {}
