package ar.sytavo.rc;

import ar.sytavo.rc.i.Modes;
import ar.sytavo.rc.i.VoiceChanger;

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
            if (VoiceChanger.isEnabled() && !Modes.isHidden()) {
                event.setRawAudio(VoiceChanger.process(event.getRawAudio()));
            }
        });
    }
}
