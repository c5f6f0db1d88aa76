// Stand-in for the calls SDK's ParticipantStore (the SDK is not served).
package ru.ok.android.externcalls.sdk;

import java.util.List;

public interface ParticipantStore {
    List<ConversationParticipant> getParticipants();
}
