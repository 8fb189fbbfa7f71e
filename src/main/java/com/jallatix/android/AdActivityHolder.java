package com.jallatix.android;

/**
 * Value type of JallaTixActivity.activeActivities.
 */
final class AdActivityHolder {
}
