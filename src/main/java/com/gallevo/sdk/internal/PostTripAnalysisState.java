package com.gallevo.sdk.internal;

/**
 * The state one post-trip analysis run shares across the trips it analyzes; TripAnalyzerTask makes
 * one per run and hands it to each PostTripAnalyzer.analyzeTrip call.
 */
public final class PostTripAnalysisState {
}
