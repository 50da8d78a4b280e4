package ar.sytavo.rc;

import ar.sytavo.rc.i.do_;
import ar.sytavo.rc.i.v;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.ClientSoundEvent;
import de.maxhenkel.voicechat.api.events.EventRegistration;

public final class RemnantVoicePlugin implements VoicechatPlugin {

    @Override
    public String getPluginId() {
        return "remnant-anticipate";
    }

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(ClientSoundEvent.class, event -> {
            if (v.if__3() && !do_.do__2()) {
                event.setRawAudio(v.if__5(event.getRawAudio()));
            }
        });
    }
}
