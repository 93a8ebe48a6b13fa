/*
 * Schedules prayer alarms for today and tomorrow from stored prayer times. alarmlariKur first
 * makes sure the stored times are current, refetching through vakitleriYukle or giving up when
 * offline, then reads today's and tomorrow's Gun from VakitHelper. For each slot it cancels the
 * previous PendingIntent by request code and, if the matching Ayarlar flag is on, registers a new
 * one through alarmKUR. Ezan alarms open EzanOkuyanActivity at the prayer time, and warning alarms
 * open UyariVerenActivity a configured number of minutes earlier. vakitleriYukle needs the Ayarlar
 * active city to be set.
 */
package com.draverio.ezan7.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.draverio.ezan7.EzanOkuyanActivity;
import com.draverio.ezan7.R;
import com.draverio.ezan7.UyariVerenActivity;
import com.draverio.ezan7.util.db.EzanDBHelper;
import com.draverio.ezan7.util.pirimitives.Gun;

import java.util.Calendar;
import java.util.Date;

public class EzanAlarmManager {

	/**
	 * Rebuilds every alarm slot: each of the 22 slots is cancelled by its request code and only
	 * then re-registered when its setting is on, so turning a setting off removes the old alarm.
	 * Ezan slots pass tip 1 and warning slots tip 2; sunrise (gunes) has warning slots but no ezan
	 * slot.
	 */
	public static void alarmlariKur(Context c, Ayarlar ayarlar){
		
		VakitHelper vh = new VakitHelper(c);
		// When stored times are stale and there is no network, it returns before any cancel,
		// leaving earlier alarms as they were and fetching nothing.
		if (vh.isOutOfDate()){
			if (!vh.HaveNetworkConnection()) 	return;
			vakitleriYukle(c,ayarlar);
		} 
		
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		Calendar d = Calendar.getInstance();
		Gun bugun = vh.getTarihtekiVakit(d);
		// The Calendar is changed in place, so today's Gun must be read before the 24-hour shift.
		d.add(Calendar.HOUR, 24);
		Gun yarin = vh.getTarihtekiVakit(d);
		Intent intent = new Intent(c, EzanOkuyanActivity.class);
		// Cancel matches by component and request code, not by extras, so each slot is cleared
		// before rescheduling and a disabled prayer stays off. The code passed to alarmKUR must
		// equal the one cancelled: ezan uses 645325 and 645327-645330 for today, 645338-645342 for tomorrow.
		PendingIntent pendingIntent = PendingIntent.getActivity(c, 645325, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		// The Boolean is unboxed here; the Ayarlar constructor always fills it.
		if (ayarlar.getIsSabahEzan()){
			alarmKUR(645325, bugun.getImsak().getTime(),1,  c.getString(R.string.imsak), am,1,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645327, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.getIsOgleEzan()){
			alarmKUR(645327, bugun.getOgle().getTime(),3,  c.getString(R.string.ogle), am,1,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645328, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.getIsIkindiEzan()){
			alarmKUR(645328, bugun.getIkindi().getTime(),4,  c.getString(R.string.ikindi), am,1,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645329, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.getIsAksamEzan()){
			alarmKUR(645329, bugun.getAksam().getTime(),5,  c.getString(R.string.aksam), am,1,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645330, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.getIsYatsiEzan()){
			alarmKUR(645330, bugun.getYatsi().getTime(),6,  c.getString(R.string.yatsi), am,1,c);	
		}
		
		// Tomorrow's slots use their own request codes so they sit alongside today's instead of
		// replacing them; when alarmKUR drops a today slot whose time has passed, the matching
		// tomorrow slot is still scheduled.
		pendingIntent = PendingIntent.getActivity(c, 645338, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.getIsSabahEzan()){
			alarmKUR(645338, yarin.getImsak().getTime(),1,  c.getString(R.string.imsak), am,1,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645339, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.getIsOgleEzan()){
			alarmKUR(645339, yarin.getOgle().getTime(),3,  c.getString(R.string.ogle), am,1,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645340, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.getIsIkindiEzan()){
			alarmKUR(645340, yarin.getIkindi().getTime(),4,  c.getString(R.string.ikindi), am,1,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645341, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.getIsAksamEzan()){
			alarmKUR(645341, yarin.getAksam().getTime(),5,  c.getString(R.string.aksam), am,1,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645342, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.getIsYatsiEzan()){
			alarmKUR(645342, yarin.getYatsi().getTime(),6,  c.getString(R.string.yatsi), am,1,c);	
		}
		
		// Warnings open a different activity, with request codes 645331 to 645336 for today and
		// 645343 to 645348 for tomorrow.
		intent = new Intent(c, UyariVerenActivity.class);
		pendingIntent = PendingIntent.getActivity(c, 645331, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isImsakUyari()){
			// The lead time is in minutes converted to milliseconds in int arithmetic before it is
			// subtracted from the long time: with the default 45 the alarm is set 45 * 60 * 1000 =
			// 2,700,000 ms before imsak.
			alarmKUR(645331, bugun.getImsak().getTime() - (ayarlar.getAyarImsakUyariSuresi() * 60 * 1000),1,  c.getString(R.string.imsak), am,2,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645332, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isGunesUyari()){
			// Sunrise uses order number 2, which only warning alarms carry.
			alarmKUR(645332, bugun.getGunes().getTime() - (ayarlar.getAyarGunesUyariSuresi() * 60 * 1000),2,  c.getString(R.string.gunes), am,2,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645333, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isOgleUyari()){
			alarmKUR(645333, bugun.getOgle().getTime() - (ayarlar.getAyarOgleUyariSuresi() * 60 * 1000),3,  c.getString(R.string.ogle), am,2,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645334, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isIkindiUyari()){
			alarmKUR(645334, bugun.getIkindi().getTime() - (ayarlar.getAyarIkindiUyariSuresi() * 60 * 1000),4,  c.getString(R.string.ikindi), am,2,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645335, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isAksamUyari()){
			alarmKUR(645335, bugun.getAksam().getTime() - (ayarlar.getAyarAksamUyariSuresi() * 60 * 1000),5,  c.getString(R.string.aksam), am,2,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645336, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isYatsiUyari()){
			alarmKUR(645336, bugun.getYatsi().getTime() - (ayarlar.getAyarYatsiUyariSuresi() * 60 * 1000),6,  c.getString(R.string.yatsi), am,2,c);	
		}

		pendingIntent = PendingIntent.getActivity(c, 645343, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isImsakUyari()){
			alarmKUR(645343, yarin.getImsak().getTime() - (ayarlar.getAyarImsakUyariSuresi() * 60 * 1000),1,  c.getString(R.string.imsak), am,2,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645344, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isGunesUyari()){
			alarmKUR(645344, yarin.getGunes().getTime() - (ayarlar.getAyarGunesUyariSuresi() * 60 * 1000),2,  c.getString(R.string.gunes), am,2,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645345, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isOgleUyari()){
			alarmKUR(645345, yarin.getOgle().getTime() - (ayarlar.getAyarOgleUyariSuresi() * 60 * 1000),3,  c.getString(R.string.ogle), am,2,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645346, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isIkindiUyari()){
			alarmKUR(645346, yarin.getIkindi().getTime() - (ayarlar.getAyarIkindiUyariSuresi() * 60 * 1000),4,  c.getString(R.string.ikindi), am,2,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645347, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isAksamUyari()){
			alarmKUR(645347, yarin.getAksam().getTime() - (ayarlar.getAyarAksamUyariSuresi() * 60 * 1000),5,  c.getString(R.string.aksam), am,2,c);	
		}
		pendingIntent = PendingIntent.getActivity(c, 645348, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		am.cancel(pendingIntent );
		if (ayarlar.isYatsiUyari()){
			alarmKUR(645348, yarin.getYatsi().getTime() - (ayarlar.getAyarYatsiUyariSuresi() * 60 * 1000),6,  c.getString(R.string.yatsi), am,2,c);	
		}

		//sonraki günler için
		if (vh.isRemainingOut() && vh.HaveNetworkConnection())
		{
			// Runs after scheduling, which used the data already stored; when VakitHelper reports
			// few remaining days and the network is up, later times are fetched, and they feed
			// alarms only on a later call.
			vakitleriYukle(c,ayarlar);
		}
	}
	
	/**
	 * Registers one wake-up alarm at an exact wall-clock time under the given request code. tip 1
	 * targets EzanOkuyanActivity and tip 2 UyariVerenActivity; the extras carry the prayer name,
	 * its order number and the scheduled time in milliseconds.
	 */
	private static void alarmKUR(int alarmName, long dl, int sira, String vakitAdi, AlarmManager am, int tip, Context c)
    {
		Date d = new Date(dl);
		// Times already in the past are dropped, since AlarmManager would fire a past RTC time at
		// once; today's imsak, for example, is skipped when this runs at noon.
		if (d.getTime() < new Date().getTime()) return;

        Intent intent = new Intent();
        if (tip==1)
            intent = new Intent(c, EzanOkuyanActivity.class);
        else if (tip==2)
            intent = new Intent(c, UyariVerenActivity.class);

        // An activity started from outside an activity context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("vakitAdi", vakitAdi);
        intent.putExtra("vakitSirasi", sira);
        intent.putExtra("saat", d.getTime());
        // Uses the same request code and component as the cancel in alarmlariKur, and
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with that code.
        PendingIntent pendingIntent = PendingIntent.getActivity(c, alarmName, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.set(AlarmManager.RTC_WAKEUP, d.getTime(), pendingIntent);

    }
	
	/**
	 * Downloads times for the active city by its remote id and stores them under its local id. If
	 * aktifSehir was never set, getAktifSehir returns null and this throws NullPointerException.
	 */
	private static void vakitleriYukle(Context c, Ayarlar ayarlar) {
    	ServiceHelper sh = new ServiceHelper();
    	EzanDBHelper dh = new EzanDBHelper(c);
    	dh.vakitleriKaydet(sh.diyanetVakitleriGetir(ayarlar.getAktifSehir().getRemoteId()), ayarlar.getAktifSehir().getId());

    }
	
	
	
}
