package com.mivorio.dev682265.app1072421;

/**
 * Has no members; its preference listener is AnalyticsPreferences$1.
 */
final class AnalyticsPreferences {
}
