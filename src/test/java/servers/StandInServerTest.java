package servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.sqs.AmazonSQSClient;
import com.amazonaws.services.sqs.model.SendMessageRequest;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The stand-ins on loopback, reached through the setting: the setup licence server refuses; the queue keeps. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {
    private static StandInServer standIn;

    @BeforeClass
    public static void start() throws Exception {
        standIn = StandInServer.start(0);
    }

    @AfterClass
    public static void stop() {
        standIn.stop();
    }

    @Test
    public void setupRefusesWithSdkKeyNotFound() throws Exception {
        Request request = new Request.Builder().url(System.getProperty(StandInServer.SETTING) + "/v1/setup")
                .post(RequestBody.create("{\"sdk_key\":\"any\"}", MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(401, response.code());
            assertTrue(response.body().string().contains("\"error_code\":1001"));
        }
    }

    @Test
    public void queueKeepsSentMessage() {
        AmazonSQSClient sqs = new AmazonSQSClient(new BasicAWSCredentials("id", "secret"));
        sqs.sendMessage(new SendMessageRequest(standIn.queueUrl("trips"), "batch-1"));
        assertEquals(java.util.List.of("batch-1"), standIn.queues.get("trips"));
    }
}
