/*
 * Defines one message type that records which fields were set as bits in zza (1 for zze, 2 for
 * zzf, 4 for zzh, 0x10 for zzk, 0x20 for zzl), with one shared default instance registered through
 * zznz.zzE at class load. Builders come from zze(), their changes arrive through the static
 * access$ setters, and zzn answers the base class's numbered requests.
 */
package com.google.android.libraries.play.games.internal;

public final class zzxg extends zznz implements zzpm {
    static final zzxg zzp;
    int zza;
    zzwb zze;
    long zzh;
    private zzwl zzj;
    zzvj zzk;
    long zzl;
    private boolean zzn;
    /**
     * Starts at 2 and is what zzn returns for request 1 until zzn's default branch replaces it
     * with 0 (null obj) or 1.
     */
    private byte zzo = 2;
    int zzf = -1;
    private zzol zzg = zzM();
    zzol zzi = zzM();
    private String zzm = "";

    static {
        zzxg defaultInstance = new zzxg();
        zzp = defaultInstance;
        zznz.zzE(zzxg.class, defaultInstance);
    }

    private zzxg() {
    }

    public static zzxf zze() {
        return (zzxf) zzp.zzz();
    }

    static void access$3700(zzxg message, zzwb value) {
        value.getClass();
        message.zze = value;
        message.zza |= 1;
    }

    static void access$3800(zzxg message, Iterable iterable) {
        zzol list = message.zzi;
        // When zzi.zza() is false, zzi is first replaced by zznz.zzN(zzi), so zzmi.zzs adds the
        // iterable's elements to the replacement list.
        if (!list.zza()) {
            message.zzi = zznz.zzN(list);
        }
        zzmi.zzs(iterable, message.zzi);
    }

    static void access$3900(zzxg message, zzvj value) {
        value.getClass();
        message.zzk = value;
        message.zza |= 0x10;
    }

    public final int zzc() {
        return zzi.size();
    }

    // Dispatches the generated-message operations by their index.
    @Override // com.google.android.libraries.play.games.internal.zznz
    protected final Object zzn(int i, Object obj, Object obj2) {
        // Request numbers are shifted by one, so request 1 maps to case 0 and request 2 falls into
        // the default branch.
        switch (i - 1) {
            case 0:
                return zzo;
            case 2:
                return zzF(zzp, "", new Object[]{"", "", "", "", zzxe.class, "", "", "", "", "", "", ""});
            case 3:
                return new zzxg();
            case 4:
                return new zzxf(null);
            case 5:
                return zzp;
            default:
                zzo = obj == null ? (byte) 0 : (byte) 1;
                return null;
        }
    }

    static void access$4100(zzxg message, int value) {
        message.zza |= 2;
        message.zzf = value;
    }

    static void access$4200(zzxg message, long value) {
        message.zza |= 4;
        message.zzh = value;
    }

    static void access$4300(zzxg message, long value) {
        message.zza |= 0x20;
        message.zzl = value;
    }
}
