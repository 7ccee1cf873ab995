/*
 * Message holding a string, a list of zzo items, an optional zzac and two ints, with one default
 * instance that serves zzd() builders and zzc() fallbacks. Only zzg sets a presence bit (1) in
 * zza.
 */
package com.google.android.libraries.play.games.internal;

import java.util.List;

public final class zzz extends zznz implements zzpm {
    static final zzz zzj;
    int zza;
    zzac zzg;
    int zzh;
    int zzi;
    String zze = "";
    zzol zzf = zzM();

    static {
        zzz defaultInstance = new zzz();
        zzj = defaultInstance;
        zznz.zzE(zzz.class, defaultInstance);
    }

    private zzz() {
    }

    public static zzy zzd() {
        return (zzy) zzj.zzz();
    }

    static void access$3700(zzz message, String value) {
        value.getClass();
        message.zze = value;
    }

    static void access$3800(zzz message, zzo item) {
        item.getClass();
        zzol list = message.zzf;
        // The list is swapped for zznz.zzN(list) when zza() is false, before the null-checked item
        // is added.
        if (!list.zza()) {
            message.zzf = zznz.zzN(list);
        }
        message.zzf.add(item);
    }

    static void access$3900(zzz message, zzac value) {
        value.getClass();
        message.zzg = value;
        message.zza |= 1;
    }

    public final zzac zzc() {
        zzac value = this.zzg;
        // An unset zzg yields zzac.zzd() instead of null.
        return value == null ? zzac.zzd() : value;
    }

    // Dispatches the generated-message operations by their index.
    @Override // com.google.android.libraries.play.games.internal.zznz
    protected final Object zzn(int i, Object obj, Object obj2) {
        switch (i - 1) {
            case 0:
                // Always reports 1; no flag is stored, unlike zzxg.
                return (byte) 1;
            case 2:
                return zzF(zzj, "", new Object[]{"", "", "", zzo.class, "", "", ""});
            case 3:
                return new zzz();
            case 4:
                return new zzy(null);
            case 5:
                return zzj;
            default:
                return null;
        }
    }

    static void access$4200(zzz message, int i) {
        message.zzi = i;
    }

    public final String zza() {
        return this.zze;
    }

    public final List zzb() {
        return this.zzf;
    }

    public final int zzk() {
        int value = zzah.zzb(zzh);
        // A zzah.zzb result of 0 is reported as 1; any other value passes through unchanged.
        return value == 0 ? 1 : value;
    }
}
