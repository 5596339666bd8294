/*
 * Stand-in written for this project. It replaces android.support.v4.preference.PreferenceFragment
 * from an outside library that no registry here serves. It only hands on to the served
 * com.github.machinarius.preferencefragment.PreferenceFragment (a support-v4 Fragment with
 * addPreferencesFromResource, findPreference and getListView), which does the work.
 */
package android.support.v4.preference;

public abstract class PreferenceFragment
        extends com.github.machinarius.preferencefragment.PreferenceFragment {
}
