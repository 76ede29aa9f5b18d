package testsupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.internal.GallevoSdkImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Behind the licence the program's own SDK instance is set up; leaving tears it down. */
@RunWith(RobolectricTestRunner.class)
public class BehindLicenceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void leave() {
        BehindLicence.leave(context);
    }

    @Test
    public void enterSetsUpTheProgramsOwnInstance() throws Exception {
        assertFalse(Gallevo.isSDKSetup(context));
        assertTrue(BehindLicence.enter(context) instanceof GallevoSdkImpl);
        assertTrue(Gallevo.isSDKSetup(context));
        BehindLicence.leave(context);
        assertFalse(Gallevo.isSDKSetup(context));
    }
}
