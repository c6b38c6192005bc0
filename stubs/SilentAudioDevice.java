/*
 * Clips from this mixer make no sound and only wait out the length of their data; calling any Clip
 * method other than open, addLineListener, start, stop, close and flush, or the Object methods,
 * throws UnsupportedOperationException, where a real Clip serves them all.
 */
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Stand-in for the sound device, which this machine does not have: one mixer that hands out
 * silent clips. A clip takes in its data and plays for as long as that lasts, telling its
 * listeners when it starts and stops. Only the members that MicroEmulator's players call are
 * served. Java Sound asks installed devices first, so a real one still plays.
 */
public class SilentAudioDevice extends MixerProvider {
    private static final Mixer.Info INFO = new Mixer.Info("Silent", "stand-in", "no sound device", "1") {
    };

    private static final Mixer MIXER = (Mixer) Proxy.newProxyInstance(SilentAudioDevice.class.getClassLoader(),
            new Class[] {Mixer.class}, new InvocationHandler() {
                public Object invoke(Object mixer, Method m, Object[] args) {
                    String name = m.getName();
                    if (name.equals("isLineSupported")) {
                        return Clip.class.isAssignableFrom(((Line.Info) args[0]).getLineClass());
                    } else if (name.equals("getMaxLines")) {
                        return AudioSystem.NOT_SPECIFIED;
                    } else if (name.equals("getLine")) {
                        return new SilentClip().clip;
                    }
                    return objectMethod(mixer, m, args);
                }
            });

    public Mixer.Info[] getMixerInfo() {
        return new Mixer.Info[] {INFO};
    }

    public Mixer getMixer(Mixer.Info info) {
        if (info != INFO) {
            throw new IllegalArgumentException(String.valueOf(info));
        }
        return MIXER;
    }

    static Object objectMethod(Object proxy, Method m, Object[] args) {
        if (m.getName().equals("equals")) {
            return proxy == args[0];
        } else if (m.getName().equals("hashCode")) {
            return System.identityHashCode(proxy);
        } else if (m.getName().equals("toString")) {
            return "SilentAudioDevice";
        }
        throw new UnsupportedOperationException(m.getName());
    }

    private static final class SilentClip implements InvocationHandler {
        final Clip clip = (Clip) Proxy.newProxyInstance(SilentAudioDevice.class.getClassLoader(),
                new Class[] {Clip.class}, this);
        private final Vector<LineListener> listeners = new Vector<LineListener>();
        private long lengthMillis;
        private Thread playing;

        public Object invoke(Object proxy, Method m, Object[] args) throws IOException {
            String name = m.getName();
            if (name.equals("open")) {
                AudioInputStream in = (AudioInputStream) args[0];
                AudioFormat format = in.getFormat();
                lengthMillis = (long) (count(in) / format.getFrameSize() * 1000 / format.getFrameRate());
                send(LineEvent.Type.OPEN);
            } else if (name.equals("addLineListener")) {
                listeners.add((LineListener) args[0]);
            } else if (name.equals("start")) {
                // start after stop plays the whole length again, unlike a real Clip, which resumes
                // from where it stopped.
                play();
            } else if (name.equals("stop")) {
                stop();
            } else if (name.equals("close")) {
                stop();
                send(LineEvent.Type.CLOSE);
            } else if (!name.equals("flush")) {
                return objectMethod(proxy, m, args);
            }
            return null;
        }

        private static long count(InputStream in) throws IOException {
            long total = 0;
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                total += n;
            }
            return total;
        }

        private synchronized void play() {
            if (playing != null) {
                return;
            }
            playing = new Thread() {
                public void run() {
                    try {
                        Thread.sleep(lengthMillis);
                        stop();
                    } catch (InterruptedException e) {
                    }
                }
            };
            playing.setDaemon(true);
            send(LineEvent.Type.START);
            playing.start();
        }

        private synchronized void stop() {
            if (playing == null) {
                return;
            }
            if (playing != Thread.currentThread()) {
                playing.interrupt();
            }
            playing = null;
            send(LineEvent.Type.STOP);
        }

        private void send(LineEvent.Type type) {
            LineEvent event = new LineEvent(clip, type, AudioSystem.NOT_SPECIFIED);
            for (Object listener : listeners.toArray()) {
                ((LineListener) listener).update(event);
            }
        }
    }
}
