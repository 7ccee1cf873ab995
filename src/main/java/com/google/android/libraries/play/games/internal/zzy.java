/*
 * Builder for zzz: each setter calls zzk() before changing the wrapped zzz in this.zza and returns
 * this for chaining; zzd writes zzh directly, while zze stores its argument in zzi through
 * zzz.access$4200.
 */
package com.google.android.libraries.play.games.internal;

public final class zzy extends zznt implements zzpm {
    zzy(zzx ignored) {
        super(zzz.zzj);
    }

    public final zzy zza(String str) {
        zzk();
        zzz.access$3700((zzz) this.zza, str);
        return this;
    }

    public final zzy zzb(zzo item) {
        zzk();
        zzz.access$3800((zzz) this.zza, item);
        return this;
    }

    public final zzy zzc(zzac value) {
        zzk();
        zzz.access$3900((zzz) this.zza, value);
        return this;
    }

    public final zzy zzd(int i) {
        zzk();
        ((zzz) this.zza).zzh = i;
        return this;
    }

    public final zzy zze(int i) {
        zzk();
        zzz.access$4200((zzz) this.zza, i);
        return this;
    }

    private zzy() {
        super(zzz.zzj);
    }
}
