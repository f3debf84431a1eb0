/* Stand-in backend, voice packets. */
package stubserver;

public class VoicePacketApi {
    VoicePacketApi(Api api) {
    }
}
