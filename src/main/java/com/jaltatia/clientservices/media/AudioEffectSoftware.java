/*
 * Wraps a native software audio-processing module and keeps a Java-side record of which automatic
 * gain control, echo cancellation, mobile echo cancellation and noise suppression settings have
 * been applied. Each setter compares the requested value with the shared VoIPConfigurationAudio
 * record, skips the native call when they match, and updates the record only after the native call
 * returns 0. Getters always ask the native module directly, passing one-element arrays that it
 * fills in. Static checks on the device's Build.MODEL and Build.PRODUCT, plus a platform check,
 * force gain control, echo cancellation and noise suppression to OFF; each result is computed once
 * and cached. The constructor sets up the native module and shutdown closes it.
 */
package com.jaltatia.clientservices.media;

import java.util.Arrays;

class AudioEffectSoftware {

    /**
     * Set back to 0 by shutdown once the native module has been closed.
     */
    private long mNativeStorage = 0L;
    /**
     * Record of the settings last applied. The setters read it to decide whether a native call is
     * needed and write to it only after a native call succeeds, so it follows what the native side
     * accepted rather than what callers asked for. The object comes from the caller and is not
     * copied here.
     */
    private VoIPConfigurationAudio mActualConfig = null;
    private static final Logger   mLog = Logger.getInstance(AudioEffectSoftware.class);
    
    /**
     * Lazily filled caches for the three device checks. A null value means the check has not run
     * yet. Because the fields are static, one result is shared by every instance for the life of
     * the class.
     */
    private static Boolean isBlackListedForNS    = null;
    private static Boolean isBlackListedForAGC   = null;
    private static Boolean isBlackListedForEC  = null;
    
    private static final String sZebraTC55Name = "TC55";
    private static final String sZebraMC4Name = "MC40N0";
    
    /**
     * Three separate lists with the same entries, so each effect's device list can change on its
     * own. Entries are matched by exact, case-sensitive String equality against Build.MODEL and
     * then Build.PRODUCT.
     */
    private static final String [] BLACKLISTED_EC_MODELS = {sZebraTC55Name, sZebraMC4Name};
    private static final String [] BLACKLISTED_AGC_MODELS = {sZebraTC55Name, sZebraMC4Name};
    private static final String [] BLACKLISTED_NS_MODELS = {sZebraTC55Name, sZebraMC4Name};
    
    public static String getZebraTC55Name(){
        return sZebraTC55Name;
    }
    
    public static String getZebraMC4Name(){
        return sZebraMC4Name;
    }

    /**
     * Constructor.
     *
     * @param nativeConf Native handle passed to the native initialization.
     * @param config Audio configuration tracking the currently applied settings.
     */
    AudioEffectSoftware(long nativeConf, VoIPConfigurationAudio config) {
        mLog.logD("AudioEffectSoftware", "");
        mActualConfig = config;
        // The native module is set up here with the caller's handle, once per instance. All
        // getters and setters below call straight into it.
        nativeInit(nativeConf);
    }

    /**
     * Shutdown the Audio Effect module.
     */
    public void shutdown() {
        mLog.logD("shutdown", "");
        // The native side is closed before the stored handle field is cleared.
        nativeClose();
        mNativeStorage = 0L;
    }

    /**
     * Set Automatic Gain Control Mode 
     * 
     * @param mode Mode of Automatic Gain Control to set
     * @return {@code true} if mode is successfully set.
     */
    public boolean setAutomaticGainControlMode(AutomaticGainControlMode mode) {
        // Starting at 0 means the "already configured" path counts as success even though no
        // native call is made.
        int result = 0;
        boolean bBlackListed = AudioEffectSoftware.isBlackListedForAutomaticGainControl();        
        // On a listed device the request is replaced with OFF, so any attempt to enable the effect
        // actively turns it off instead of leaving the previous mode in place.
        if(bBlackListed){
            mode = AutomaticGainControlMode.OFF;
        }        
        
        // Enum identity comparison against the recorded mode. When they match, the native module
        // is not called at all.
        if(mActualConfig.getTransmitAutomaticGainControlMode() == mode) {
            mLog.logI("setAutomaticGainControlMode", "{0} mode is already configured", mode);
        } else {
            mLog.logD("setAutomaticGainControlMode", "calling nativeSetAutomaticGainControlMode({0})", mode.name());
            result = nativeSetAutomaticGainControlMode(mode.intValue());
            if(0 == result) {
                mLog.logI("setAutomaticGainControlMode", ": {0}", mode);
                // The record changes only on success, so after a failure it keeps the old mode and
                // the next call with the same mode tries the native call again.
                mActualConfig.setTransmitAutomaticGainControlMode(mode);
            } else {
                mLog.logE("setAutomaticGainControlMode", ": nativeSetAutomaticGainControlMode({0}) = {1}", mode.name(), result);
            }
        }
        // A listed device always gets false, even when OFF was applied or already in place.
        // Example: a caller asks for an enabled mode on a "TC55" model while the record already
        // holds OFF; result stays 0, no native call is made, and the method returns false.
        return  (0 == result && !bBlackListed);
    }

    /**
     * Get Automatic Gain Control Mode 
     * 
     * @return Automatic Gain Control Mode, or null if it could not be read.
     */
    public AutomaticGainControlMode getAutomaticGainControlMode() {
        AutomaticGainControlMode result = null;
        // One-element array used as an out-parameter for the native call. Its value is read only
        // when the return code is 0; otherwise the method returns null.
        int[] mode = new int[1];
        mLog.logD("getAutomaticGainControlMode", "calling nativeGetAutomaticGainControlMode");
        int returnCode = nativeGetAutomaticGainControlMode(mode);
        if(0 == returnCode) {
            result = AutomaticGainControlMode.fromInt(mode[0]);
            mLog.logI("getAutomaticGainControlMode", "= {0}", result);
        } else {
            mLog.logE("getAutomaticGainControlMode", "nativeGetAutomaticGainControlMode = {0}", returnCode);
        }
        return  result; 
    }
    
    /**
     * Set Automatic Gain Control Configuration
     * 
     * @param configuration Configuration of Automatic Gain Control to set
     * @return {@code true} if configuration was set.
     */
    public boolean setAutomaticGainControlConfiguration(AutomaticGainControlConfiguration configuration) {
        int result = 0;
        boolean limiterEnable = configuration.isLimiterEnabled();
        int targetLevel = configuration.getTargetLeveldBOv();
        int compressionGain = configuration.getDigitalCompressionGaindB();
        // Identity comparison, not equality: a distinct object holding the same limiter, target
        // level and gain still goes to the native module. Gain control configuration has no device
        // check, so listed devices can still have it set.
        if(mActualConfig.getAutomaticGainControlConfiguration() == configuration) {
            mLog.logI("setAutomaticGainControlConfiguration", "limiterEnable: {0} targetLevel: {1} compressionGain: {2} is already configured", limiterEnable, targetLevel, compressionGain);
        } else {
            mLog.logD("setAutomaticGainControlConfiguration", "calling nativeSetAutomaticGainControlConfiguration");
            result = nativeSetAutomaticGainControlConfiguration(limiterEnable, targetLevel, compressionGain);
            if(0 == result) {
                mLog.logI("setAutomaticGainControlConfiguration", "limiterEnable: {0} targetLevel: {1} compressionGain: {2})", limiterEnable, targetLevel, compressionGain);
                // Stores the caller's object itself, which is what the identity check above
                // compares against on the next call.
                mActualConfig.setAutomaticGainControlConfiguration(configuration);
            } else {
                mLog.logE("setAutomaticGainControlConfiguration", "limiterEnable: {0} targetLevel: {1} compressionGain: {2}, nativeSetAutomaticGainControlConfiguration = {3}", limiterEnable, targetLevel, compressionGain, result);
            }
        }
        // True when the configuration was already recorded or the native call returned 0.
        return 0 == result;
    }

    /**
     * Get Automatic Gain Control Configuration 
     * 
     * @return Automatic Gain Control Configuration, or null if it could not be read.
     */
    public AutomaticGainControlConfiguration getAutomaticGainControlConfiguration() {
        AutomaticGainControlConfiguration result = null;
        boolean[] limiterEnableConf = new boolean[1];
        int[] targetLevelConf = new int[1];
        int[] compressionGainConf = new int[1];
        mLog.logD("getAutomaticGainControlConfiguration", "calling nativeGetAutomaticGainControlConfiguration");
        // Three out-arrays are filled by the native call and combined into a newly built object.
        // Because the result is always a fresh instance, passing it back to
        // setAutomaticGainControlConfiguration fails the identity check and causes a native call.
        int returnCode = nativeGetAutomaticGainControlConfiguration(limiterEnableConf, targetLevelConf, compressionGainConf);
        if(0 == returnCode) {
            boolean limiterEnable = limiterEnableConf[0];
            int targetLevel = targetLevelConf[0];
            int compressionGain = compressionGainConf[0];
            result = new AutomaticGainControlConfiguration(limiterEnable, targetLevel, compressionGain);
            mLog.logI("getAutomaticGainControlConfiguration", "= limiterEnable: {0}, targetLevel: {1}, compressionGain: {2}", limiterEnable, targetLevel, compressionGain);
        } else {
            mLog.logE("getAutomaticGainControlConfiguration", "nativeGetAutomaticGainControlConfiguration = {0}", returnCode);
        }
        return  result;
    }

    /**
     * Set Software Echo Cancellation Mode 
     * 
     * @param mode Mode of Software Echo Cancellation to set
     * @return {@code true} if mode is successfully set.
     */
    public boolean setEchoCancellationMode(EchoCancellationMode mode) {
        int result = 0;
        boolean bBlackListed = AudioEffectSoftware.isBlackListedForEchoCancellation();        
        // Same rule as for gain control: listed devices have echo cancellation forced to OFF.
        if(bBlackListed){
            mode = EchoCancellationMode.OFF;
        }        
        
        // The native module is called only when the mode differs from the recorded one.
        if(mActualConfig.getEchoCancellationMode() == mode) {
            mLog.logI("setEchoCancellationMode", "{0} mode is already configured", mode.name());
        } else {
            mLog.logD("setEchoCancellationMode", "calling nativeSetEchoCancellationMode({0})", mode.name());
            result = nativeSetEchoCancellationMode(mode.intValue());
            if(0 == result) {
                mLog.logI("setEchoCancellationMode", ": {0}", mode);
                // The record is updated only after a return code of 0, so a failed mode is not
                // remembered.
                mActualConfig.setEchoCancellationMode(mode);
            } else {
                mLog.logE("setEchoCancellationMode", ": nativeSetEchoCancellationMode({0}) = {1}", mode.name(), result);
            }
        }
        // False on listed devices whatever happens with OFF, and false whenever the native call
        // fails.
        return 0 == result && !bBlackListed;
    }

    /**
     * Get Software Echo Cancellation Mode 
     * 
     * @return Software Echo Cancellation Mode, or null if it could not be read.
     */
    public EchoCancellationMode getEchoCancellationMode() {
        EchoCancellationMode result = null;
        int[] mode = new int[1];
        mLog.logD("getEchoCancellationMode", "calling nativeGetEchoCancellationMode");
        // Reads the live mode from the native module rather than from mActualConfig, so it can
        // differ from the recorded value.
        int returnCode = nativeGetEchoCancellationMode(mode);
        if(0 == returnCode) {
            result = EchoCancellationMode.fromInt(mode[0]);
            mLog.logI("getEchoCancellationMode", "= {0}", result);
        } else {
            mLog.logE("getEchoCancellationMode", "nativeGetEchoCancellationMode = {0}", returnCode);
        }
        return  result;
    }
    
    /**
     * Set Software Echo Cancellation Mobile Mode 
     * 
     * @param mode Mode of Software Echo Cancellation Mobile to set
     * @return {@code true} if mode is successfully set.
     */
    public boolean setEchoCancellationMobileMode(EchoCancellationMobileMode mode) {
        int result = 0;
        mLog.logD("setEchoCancellationMobileMode", "calling nativeSetEchoCancellationMobileMode({0})", mode.name());
        // Mobile echo cancellation has no device check, so any requested mode reaches the native
        // module even on devices listed for echo cancellation.
        if(mActualConfig.getEchoCancellationMobileMode() == mode) {
            mLog.logI("setEchoCancellationMobileMode", "{0} mode is already configured", mode.name());
        } else {
            result = nativeSetEchoCancellationMobileMode(mode.intValue());
            if(0 == result) {
                mLog.logI("setEchoCancellationMobileMode", ": {0}", mode);
                mActualConfig.setEchoCancellationMobileMode(mode);
            } else {
                mLog.logE("setEchoCancellationMobileMode", ": nativeSetEchoCancellationMobileMode({0}) = {1}", mode.name(), result);
            }
        }
        // True when the mode was already recorded or the native call returned 0.
        return 0 == result;
    }

    /**
     * Get Software Echo Cancellation Mobile Mode 
     * 
     * @return Software Echo Cancellation Mobile Mode, or null if it could not be read.
     */
    public EchoCancellationMobileMode getEchoCancellationMobileMode() {
        EchoCancellationMobileMode result = null;
        int[] mode = new int[1];
        mLog.logD("getEchoCancellationMobileMode", "calling nativeGetEchoCancellationMobileMode");
        int returnCode = nativeGetEchoCancellationMobileMode(mode);
        if(0 == returnCode) {
            result = EchoCancellationMobileMode.fromInt(mode[0]);
            mLog.logI("getEchoCancellationMobileMode", "= {0}", result);
        } else {
            mLog.logE("getEchoCancellationMobileMode", "nativeGetEchoCancellationMobileMode = {0}", returnCode);
        }
        return  result;
    }

    /**
     * Set Software Noise Suppression Mode 
     * 
     * @param mode Mode of Software Noise Suppression to set
     * @return {@code true} if mode is successfully set.
     */
    public boolean setNoiseSuppressionMode(NoiseSuppressionMode mode) {
        int result = 0;
        boolean bBlackListed = AudioEffectSoftware.isBlackListedForNoiseSuppression();        
        // Listed devices have noise suppression forced to OFF.
        if(bBlackListed){
            mode = NoiseSuppressionMode.OFF;
        }        
        
        // Compared against the recorded transmit noise suppression mode; the native module is
        // called only when they differ.
        if(mActualConfig.getTransmitNoiseSuppressionMode() == mode) {
            mLog.logI("setNoiseSuppressionMode", "{0} mode is already configured", mode.name());
        } else {
            mLog.logD("setNoiseSuppressionMode", "calling nativeSetNoiseSuppressionMode({0})", mode.name());
            result = nativeSetNoiseSuppressionMode(mode.intValue());
            if(0 == result) {
                mLog.logI("setNoiseSuppressionMode", ": {0}", mode);
                mActualConfig.setTransmitNoiseSuppressionMode(mode);
            } else {
                mLog.logE("setNoiseSuppressionMode", ": nativeSetNoiseSuppressionMode({0}) = {1}", mode.name(), result);
            }
        }
        // False on listed devices even if OFF was applied.
        return 0 == result && !bBlackListed;
    }

    /**
     * Get Software Noise Suppression Mode 
     * 
     * @return Software Noise Suppression Mode, or null if it could not be read.
     */
    public NoiseSuppressionMode getNoiseSuppressionMode() {
        NoiseSuppressionMode result = null;
        int[] mode = new int[1];
        mLog.logD("getNoiseSuppressionMode", "calling nativeGetNoiseSuppressionMode");
        // As with the other getters, a nonzero return code gives null rather than a default mode.
        int returnCode = nativeGetNoiseSuppressionMode(mode);
        if(0 == returnCode) {
            result = NoiseSuppressionMode.fromInt(mode[0]);
            mLog.logI("getNoiseSuppressionMode", "= {0}", result);
        } else {
            mLog.logE("getNoiseSuppressionMode", "nativeGetNoiseSuppressionMode = {0}", returnCode);
        }
        return  result;
    }
    
    
    /**
     *  Return if the device model is Backlisted for Echo Cancelantion
     * @return true if the model is Backlisted for EC,false otherwise
     */    
    public static boolean isBlackListedForEchoCancellation(){

        // The checks run in order, and the first match wins. Example: Build.MODEL "TC55" matches
        // the first test. A device whose MODEL is not listed but whose PRODUCT is "MC40N0" matches
        // the second. Otherwise the result is true only when
        // MediaServicesInstance.IsVantagePlatform() returns true, and false in every other case.
        if(null == isBlackListedForEC){
            Boolean bIsBlacklisted;
            if (Arrays.asList(BLACKLISTED_EC_MODELS).contains(android.os.Build.MODEL)){
                mLog.logI("isBlackListedForEchoCancellation", "{0} is blacklisted for Software Echo Cancellation!",android.os.Build.MODEL);
                bIsBlacklisted = true;
            } else if (Arrays.asList(BLACKLISTED_EC_MODELS).contains(android.os.Build.PRODUCT)){
                mLog.logI("isBlackListedForEchoCancellation", "{0} is blacklisted for Software Echo Cancellation!",android.os.Build.PRODUCT);
                bIsBlacklisted = true;
            } else if (MediaServicesInstance.IsVantagePlatform()) {
                mLog.logI("isBlackListedForEchoCancellation", "{0} {1} is blacklisted for Software Echo Cancellation!",android.os.Build.MODEL, android.os.Build.PRODUCT);
                bIsBlacklisted = true;
            } else {
                mLog.logI("isBlackListedForEchoCancellation", "{0} {1} can use Software Echo Cancellation.",android.os.Build.MODEL, android.os.Build.PRODUCT);
                bIsBlacklisted = false;        
            }
            // Caching the result means later calls skip detection and log nothing, so the log line
            // appears once per process.
            isBlackListedForEC = bIsBlacklisted;            
        }
        return isBlackListedForEC.booleanValue();   
    }
    
    /**
     *  Return if the device model is Backlisted for Automatic Gain Control
     * @return true if the model is Backlisted for AGC,false otherwise
     */    
    public static boolean isBlackListedForAutomaticGainControl(){
        // Same order of checks as the echo cancellation test, using the gain control list; the
        // result is cached in its own field.
        if(null == isBlackListedForAGC){
            Boolean bIsBlacklisted;
            if (Arrays.asList(BLACKLISTED_AGC_MODELS).contains(android.os.Build.MODEL)){
                mLog.logI("isBlackListedForAutomaticGainControl", "{0} is blacklisted for Software Automatic Gain Control!",android.os.Build.MODEL);
                bIsBlacklisted = true;
            }else if (Arrays.asList(BLACKLISTED_AGC_MODELS).contains(android.os.Build.PRODUCT)){
                mLog.logI("isBlackListedForAutomaticGainControl", "{0} is blacklisted for Software Automatic Gain Control!",android.os.Build.PRODUCT);
                bIsBlacklisted = true;
            } else if (MediaServicesInstance.IsVantagePlatform()) {
                mLog.logI("isBlackListedForAutomaticGainControl", "{0} {1} is blacklisted for Software Automatic Gain Control!",android.os.Build.MODEL, android.os.Build.PRODUCT);
                bIsBlacklisted = true;
            } else {
                mLog.logI("isBlackListedForAutomaticGainControl", "{0} {1} can use Software Automatic Gain Control.",android.os.Build.MODEL, android.os.Build.PRODUCT);
                bIsBlacklisted = false;        
            }
            isBlackListedForAGC = bIsBlacklisted;            
        }
        return isBlackListedForAGC.booleanValue();   
    }

    
    /**
     *  Return if the device model is Backlisted for Noise Suppression
     * @return true if the model is Backlisted for NS,false otherwise
     */    
    public static boolean isBlackListedForNoiseSuppression(){
        // Same order of checks again, using the noise suppression list and its own cache field.
        if(null == isBlackListedForNS){
            Boolean bIsBlacklisted;
            if (Arrays.asList(BLACKLISTED_NS_MODELS).contains(android.os.Build.MODEL)){
                mLog.logI("isBlackListedForNoiseSuppression", "{0} is blacklisted for Software Noise Suppression!",android.os.Build.MODEL);
                bIsBlacklisted = true;
            }else if (Arrays.asList(BLACKLISTED_NS_MODELS).contains(android.os.Build.PRODUCT)){
                mLog.logI("isBlackListedForNoiseSuppression", "{0} is blacklisted for Software Noise Suppression!",android.os.Build.PRODUCT);
                bIsBlacklisted = true;
            } else if (MediaServicesInstance.IsVantagePlatform()) {
                mLog.logI("isBlackListedForNoiseSuppression", "{0} {1} is blacklisted for Software Noise Suppression!",android.os.Build.MODEL, android.os.Build.PRODUCT);
                bIsBlacklisted = true;
            } else {
                mLog.logI("isBlackListedForNoiseSuppression", "{0} {1} can use Software Noise Suppression.",android.os.Build.MODEL, android.os.Build.PRODUCT);
                bIsBlacklisted = false;        
            }
            isBlackListedForNS = bIsBlacklisted;            
        }
        return isBlackListedForNS.booleanValue();   
    }
    
    /**
     * Receives the handle given to the constructor. The native methods below return 0 on success
     * and any other value on failure; the Java methods above log that value.
     */
    private native void 	nativeInit(long scopeRef);
    private native void 	nativeClose();

    private native int 	nativeSetAutomaticGainControlMode(int mode);
    /**
     * The getter natives write their results into element 0 of the arrays passed in.
     */
    private native int 	nativeGetAutomaticGainControlMode(int[] mode);
    private native int 	nativeSetAutomaticGainControlConfiguration(boolean limiterEnable, int targetLevel, int compressionGain);
    private native int 	nativeGetAutomaticGainControlConfiguration(boolean[] limiterEnable, int[] targetLevel, int[] compressionGain);

    private native int 	nativeSetEchoCancellationMode(int mode);
    private native int 	nativeGetEchoCancellationMode(int[] mode);
    private native int 	nativeSetEchoCancellationMobileMode(int mode);
    private native int 	nativeGetEchoCancellationMobileMode(int[] mode);

    private native int 	nativeSetNoiseSuppressionMode(int mode);
    private native int 	nativeGetNoiseSuppressionMode(int[] mode);

    private native int 	nativeSetAcousticProfileMode(int mode);
    private native int 	nativeGetAcousticProfileMode(int[] mode);
}
