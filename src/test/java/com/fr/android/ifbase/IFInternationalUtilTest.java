/*
 * Checks IFInternationalUtil.getString three ways: a known name resolves through the application's
 * resources, a null context gives back the name unchanged, and an unknown name throws
 * Resources.NotFoundException.
 */
package com.fr.android.ifbase;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IFInternationalUtilTest {

    @Test
    public void findsStringsByNameAndFallsBackToTheKeyWithoutAContext() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Cancel", IFInternationalUtil.getString(context, "fr_cancel"));
        // The cast picks the Context overload of getString for the null argument.
        assertEquals("fr_cancel", IFInternationalUtil.getString((Context) null, "fr_cancel"));
        try {
            IFInternationalUtil.getString(context, "fr_no_such_string");
            // Reached only when no exception came; the catch below does not take an
            // AssertionError, so the test fails.
            throw new AssertionError("a name with no string has no text");
        } catch (Resources.NotFoundException expected) {
            // The code asks for resource 0, which the resources refuse.
        }
    }
}
