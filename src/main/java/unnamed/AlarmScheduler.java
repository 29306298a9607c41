/*
 * Sets reminder alarms that broadcast to AlarmReceiver, with the request code also carried as the
 * "code" extra. Before each set, any alarm pending under the same code is cancelled, so each code
 * keeps one alarm. scheduleFromSettings reads the reminder time, and an optional date, from
 * SessionManager and puts that hour and minute on today's calendar. If that moment has already
 * passed, it moves the alarm one, two or three days ahead, depending on DateUtils.daysElapsed.
 * setAlarm and cancelAlarm wrap AlarmManager.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.reminder.broadcastreceiver.AlarmReceiver;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class AlarmScheduler
{

	private String alarmTag = "LocalNotificationMan_Alarm";
	Context context;

	public AlarmScheduler( Context context )
	{
		this.context = context;
	}

	private void scheduleThreeDay( Calendar calendar )
	{
		// Equals firstCode in scheduleFromSettings, so every path of that method addresses one
		// PendingIntent and replaces the same alarm.
		int code = 333;

		Intent intent = new Intent( this.context, AlarmReceiver.class );
		intent.putExtra( "code", code );
		// FLAG_UPDATE_CURRENT reuses the PendingIntent matching this code and intent and replaces
		// its extras, which lets cancelAlarm find the alarm set earlier.
		final PendingIntent pendingIntent = PendingIntent.getBroadcast( this.context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT );
		long currentTime = Calendar.getInstance().getTimeInMillis();
		// A time already in the past is moved three days ahead
		if ( calendar.getTimeInMillis() < currentTime )
		{
			new StringBuilder( "Date Before :" ).append( calendar.getTime() );
			calendar.add( Calendar.DAY_OF_MONTH, 3 );
			new StringBuilder( "Date After :" ).append( calendar.getTime() );
		}
		// The reminder-enabled flag is read only here. When it is off, the alarm is just
		// cancelled.
		if ( SessionManager.getInstance().isReminderEnabled() )
		{
			// Cancelling before setting leaves one pending alarm for this code.
			cancelAlarm( pendingIntent );
			setAlarm( calendar.getTimeInMillis(), pendingIntent );
			new StringBuilder( "Alarm SuccessFully Set\ncalendar3Day : " ).append( calendar.getTime() );
		} else
		{
			cancelAlarm( pendingIntent );
			new StringBuilder( "Alarm Cancel SuccessFully\ncalendar3Day : " ).append( calendar.getTime() );
		}

	}

	/**
	 * Schedules with a caller-chosen code. For example, 08:00 requested at 09:30 is moved one day
	 * and fires at 08:00 tomorrow.
	 */
	public final void schedule( Calendar calendar, int code )
	{

		new StringBuilder( "New Scheduled Calendar : " ).append( calendar.getTime() );
		Intent intent = new Intent( this.context, AlarmReceiver.class );
		intent.putExtra( "code", code );
		final PendingIntent pendingIntent = PendingIntent.getBroadcast( this.context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT );
		long currentTime = Calendar.getInstance().getTimeInMillis();
		if ( calendar.getTimeInMillis() < currentTime )
		{
			calendar.add( Calendar.DAY_OF_MONTH, 1 );
		}
		cancelAlarm( pendingIntent );
		setAlarm( calendar.getTimeInMillis(), pendingIntent );
	}

	private void setAlarm( long startAt, final PendingIntent pendingIntent )
	{
		AlarmManager alarmManager = (AlarmManager) this.context.getSystemService( Context.ALARM_SERVICE );
		// From API 19, setExact fires once at startAt with no repeat. Older versions get a daily
		// repeating alarm from startAt.
		if ( Build.VERSION.SDK_INT >= 19 )
		{
			alarmManager.setExact( AlarmManager.RTC_WAKEUP, startAt, pendingIntent );
		} else
		{
			alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, startAt, AlarmManager.INTERVAL_DAY, pendingIntent );
		}
	}

	private void cancelAlarm( PendingIntent pendingIntent )
	{
		AlarmManager alarmManager = (AlarmManager) this.context.getSystemService( Context.ALARM_SERVICE );
		// If no AlarmManager is returned, nothing is cancelled.
		if ( alarmManager != null )
		{
			alarmManager.cancel( pendingIntent );
		}
	}

	public final void scheduleFromSettings()
	{
		final int firstCode = 333;

		DateFormat timeFormat = new SimpleDateFormat( "h:mm a", Locale.getDefault() );
		Date date;
		Calendar calendar = Calendar.getInstance();
		// An empty stored date means only the stored time is used, and the three-day rule applies.
		if ( SessionManager.getInstance().getReminderDate().equals( "" ) )
		{
			try
			{
				// The time is stored as "h:mm a"; for example, "8:30 PM" gives HOUR_OF_DAY 20 and
				// MINUTE 30. A parse failure is printed and no alarm is touched.
				date = timeFormat.parse( SessionManager.getInstance().getReminderTime() );
				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime( date );
				// Only hour and minute are copied, so the calendar keeps today's date. Seconds are
				// zeroed, but milliseconds stay those of now.
				calendar.set( Calendar.HOUR_OF_DAY, calendar1.get( Calendar.HOUR_OF_DAY ) );
				calendar.set( Calendar.MINUTE, calendar1.get( Calendar.MINUTE ) );
				calendar.set( Calendar.SECOND, 0 );
				new StringBuilder( "calendar3Day :-Hours : " ).append( calendar.get( Calendar.HOUR_OF_DAY ) ).append( "  Minutes : " ).append( calendar.get( Calendar.MINUTE ) ).append( " Date :" ).append( calendar.get( Calendar.DAY_OF_MONTH ) );

				scheduleThreeDay( calendar );
			} catch ( ParseException e )
			{
				e.printStackTrace();
			}
		} else
		{
			// The stored date goes through DateUtils.formatDate and is joined to the time to match
			// the "MM.dd.yyyy h:mm a" pattern. Only its hour and minute reach the calendar.
			String dateWithTime = DateUtils.formatDate( SessionManager.getInstance().getReminderDate() ) + " " + SessionManager.getInstance().getReminderTime();
			try
			{
				date = DateUtils.parseDate( dateWithTime, "MM.dd.yyyy h:mm a" );

				Calendar calendar1 = Calendar.getInstance();
				calendar1.setTime( date );
				calendar.set( Calendar.HOUR_OF_DAY, calendar1.get( Calendar.HOUR_OF_DAY ) );
				calendar.set( Calendar.MINUTE, calendar1.get( Calendar.MINUTE ) );
				calendar.set( Calendar.SECOND, 0 );
				new StringBuilder( "calendar3Day :-Hours : " ).append( calendar.get( Calendar.HOUR_OF_DAY ) ).append( "  Minutes : " ).append( calendar.get( Calendar.MINUTE ) ).append( " Date :" ).append( calendar.get( Calendar.DAY_OF_MONTH ) );
				// daysElapsed picks the shift for a past time: 2 or more gives one day via
				// schedule, 1 gives two days inline, and less gives three days. For example, a
				// stored time of 08:00 checked at 09:00 with daysElapsed 1 fires at 08:00 two days
				// later.
				if ( DateUtils.daysElapsed() >= 2 )
				{
					schedule( calendar, firstCode );
				} else if ( DateUtils.daysElapsed() >= 1 )
				{
					new StringBuilder( "New Scheduled Calendar : " ).append( calendar.getTime() );
					Intent intent = new Intent( this.context, AlarmReceiver.class );
					intent.putExtra( "code", firstCode );
					final PendingIntent pendingIntent = PendingIntent.getBroadcast( this.context, firstCode, intent, PendingIntent.FLAG_UPDATE_CURRENT );
					long currentTime = Calendar.getInstance().getTimeInMillis();
					if ( calendar.getTimeInMillis() < currentTime )
					{
						calendar.add( Calendar.DAY_OF_MONTH, 2 );
					}
					cancelAlarm( pendingIntent );
					setAlarm( calendar.getTimeInMillis(), pendingIntent );

				} else
				{
					scheduleThreeDay( calendar );
				}
			} catch ( Throwable e )
			{
				// Any Throwable here, parse failures included, is printed and leaves the alarms as
				// they were.
				e.printStackTrace();
			}

		}

	}
}
