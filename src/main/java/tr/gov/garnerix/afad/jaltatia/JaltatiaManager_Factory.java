/*
 * Builds JaltatiaManager instances for the Dagger dependency injection framework from seven
 * providers: the application, a destination address, a web gateway address, a port, and three
 * listeners for audio device changes, audio interactions and connection events. The constructor
 * and create keep the providers; get pulls one value from each and passes them to newInstance,
 * which calls the JaltatiaManager constructor. The argument order in each method must match that
 * constructor exactly, because several parameters share the type String.
 */
package tr.gov.garnerix.afad.jaltatia;

import android.app.Application;

import com.jaltatia.ocs.Services.Work.Interactions.Listeners.AudioInteractionListener;
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.ConnectionListener;
import com.jaltatia.ocs.Services.Work.Interactions.Listeners.OnAudioDeviceChangeListener;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class JaltatiaManager_Factory implements Factory<JaltatiaManager> {
  private final Provider<Application> applicationProvider;

  private final Provider<String> destinationAddressProvider;

  private final Provider<String> webGatewayAddressProvider;

  // Held as a boxed Integer but passed to newInstance as an int, so a provider returning null
  // makes get throw a NullPointerException during unboxing.
  private final Provider<Integer> portProvider;

  private final Provider<OnAudioDeviceChangeListener> audioDeviceChangeListenerProvider;

  private final Provider<AudioInteractionListener> audioInteractionListenerProvider;

  private final Provider<ConnectionListener> connectionListenerProvider;

  public JaltatiaManager_Factory(Provider<Application> applicationProvider,
      Provider<String> destinationAddressProvider,
      Provider<String> webGatewayAddressProvider, Provider<Integer> portProvider,
      Provider<OnAudioDeviceChangeListener> audioDeviceChangeListenerProvider,
      Provider<AudioInteractionListener> audioInteractionListenerProvider,
      Provider<ConnectionListener> connectionListenerProvider) {
    this.applicationProvider = applicationProvider;
    this.destinationAddressProvider = destinationAddressProvider;
    this.webGatewayAddressProvider = webGatewayAddressProvider;
    this.portProvider = portProvider;
    this.audioDeviceChangeListenerProvider = audioDeviceChangeListenerProvider;
    this.audioInteractionListenerProvider = audioInteractionListenerProvider;
    this.connectionListenerProvider = connectionListenerProvider;
  }

  @Override
  public JaltatiaManager get() {
    // Calls every provider's get on each invocation, so each call yields a new JaltatiaManager and
    // may obtain new dependency instances, depending on how each provider is scoped.
    return newInstance(applicationProvider.get(), destinationAddressProvider.get(), webGatewayAddressProvider.get(), portProvider.get(), audioDeviceChangeListenerProvider.get(), audioInteractionListenerProvider.get(), connectionListenerProvider.get());
  }

  public static JaltatiaManager_Factory create(Provider<Application> applicationProvider,
      Provider<String> destinationAddressProvider,
      Provider<String> webGatewayAddressProvider, Provider<Integer> portProvider,
      Provider<OnAudioDeviceChangeListener> audioDeviceChangeListenerProvider,
      Provider<AudioInteractionListener> audioInteractionListenerProvider,
      Provider<ConnectionListener> connectionListenerProvider) {
    return new JaltatiaManager_Factory(applicationProvider, destinationAddressProvider, webGatewayAddressProvider, portProvider, audioDeviceChangeListenerProvider, audioInteractionListenerProvider, connectionListenerProvider);
  }

  // Static entry point that bypasses the providers, letting callers construct the manager directly
  // from values they already hold.
  public static JaltatiaManager newInstance(Application application, String destinationAddress,
      String webGatewayAddress, int port, OnAudioDeviceChangeListener audioDeviceChangeListener,
      AudioInteractionListener audioInteractionListener, ConnectionListener connectionListener) {
    return new JaltatiaManager(application, destinationAddress, webGatewayAddress, port, audioDeviceChangeListener, audioInteractionListener, connectionListener);
  }
}
