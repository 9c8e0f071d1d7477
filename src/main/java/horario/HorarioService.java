/*
 * Runs an Android service that keeps an elapsed-time accumulator while the app process lives. Each
 * start schedules three single-thread executors. One ticks every 10 seconds, adds the wall-clock
 * gap since the previous tick when that gap is between 0 and 2 minutes, otherwise stops the
 * service, and publishes the total to the Horario singleton. One logs the total every 5 minutes,
 * and one resets a negative total to zero every hour. The service is made foreground through a
 * reflective startForeground call, and onDestroy shuts the executors down and leaves foreground.
 */
package horario;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.waydatasolution.entregaway.R;

import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import utils.DataUtils;

public class HorarioService extends Service {


    /**
     * One scheduler per periodic task. Each is released before it is replaced, and all of them are
     * released in onDestroy.
     */
    private static ScheduledThreadPoolExecutor threadAtualizarTimer;
    private static ScheduledThreadPoolExecutor threadSalvarData;
    private static ScheduledThreadPoolExecutor threadAtualizarDataServidor;

    public static boolean servicoCancelado;

    /**
     * Accumulated milliseconds of counted time. It is static and never reset in Iniciar, so it
     * keeps growing across service restarts within the same process.
     */
    private static long horarioTimer ;
    private static long dataAux;
    /**
     * Wall-clock time of the previous tick; each tick measures its gap from here.
     */
    private static long dataAnterior;

    private static Horario instanciaHorario;


    @Override
    public void onCreate() {
        servicoCancelado = false;

        Log.i("Horario", "CREATE ");
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        Log.i("Horario", "IBINDER");
        return null;
    }

    @Override
    public int onStartCommand (Intent intent, int flags, int startId){

        Log.i("Horario", "Start servico");
        // Iniciar runs on every start command. Each scheduler is released before it is recreated,
        // so repeated starts replace the tasks instead of stacking them.
        Iniciar ();

        IniciarServicoEmForeground();

        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // The timers started in Iniciar end with the service.
        LiberarThread(threadAtualizarTimer);
        LiberarThread(threadSalvarData);
        LiberarThread(threadAtualizarDataServidor);

        FinalizarServicoEmBackground ();
    }

    /**
     * Calls stopForeground(true) through reflection. If the lookup or the call throws, it cancels
     * the notification posted under the same id by IniciarServicoEmForeground instead.
     */
    private void FinalizarServicoEmBackground () {

        try {
            Method mStopForeground = getClass().getMethod("stopForeground", boolean.class);
            mStopForeground.invoke(this, true);
            Log.w("Horario", "stopForegorund em background");

        } catch (Exception e) {
            Log.w("Horario", "stopForegorund nao disponivel", e);

            NotificationManager mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancel(R.string.notificacao_foreground);

        }
    }

    public void Iniciar(){

        // The singleton keeps the first context it receives; here that is the application context,
        // not this service.
        instanciaHorario = Horario.getInstancia(this.getApplicationContext());
        // The first tick measures from this start, not from 1970, so it does not stop the service.
        dataAnterior = System.currentTimeMillis();
        IncrementarTempoTimer();
        AgendarSalvarData();
        AgendarAtualizarDataServidor();
    }

    private void IncrementarTempoTimer (){

        Runnable incrementarTimerRunnable = new Runnable(){
            public void run(){
                Incrementar ();
            }
        };

        LiberarThread(threadAtualizarTimer);

        threadAtualizarTimer = new ScheduledThreadPoolExecutor(1);
        // Zero initial delay, so the first Incrementar runs at once and the next ones follow every
        // 10 000 ms.
        threadAtualizarTimer.scheduleAtFixedRate(incrementarTimerRunnable, 0, 10000L, TimeUnit.MILLISECONDS);
    }

    private void Incrementar(){

        // Example: a tick 10 000 ms after the previous one gives dataAux = 10000, which is inside
        // the 0..120000 window, so 10 s is added to the total.
        dataAux = System.currentTimeMillis() - dataAnterior ;

        // Only gaps strictly between 0 and 2 minutes are counted. A gap of 2 minutes or more, or a
        // negative gap from a clock moved backwards, adds nothing.
        if( 1000 * 60 * 2 > dataAux && dataAux > 0) {
            horarioTimer += dataAux;
        }else {
            // A gap of exactly zero is skipped without stopping. Any other out-of-range gap calls
            // stopSelf, which ends the service, and onDestroy then releases the schedulers.
            if ( dataAux !=  0) {
                this.stopSelf();
            }

            Log.i("Horario", "Dif:" + dataAux + " Anterior: " + DataUtils.ConverterDataHora(dataAnterior));

        }

        // Published on every tick, even when nothing was added, so the singleton always mirrors
        // the accumulator.
        instanciaHorario.SetHorarioTimer(horarioTimer);

        // Reset after each tick so that the next gap is measured from now.
        dataAnterior = System.currentTimeMillis();
    }


    private void AgendarSalvarData(){

        Runnable salvarDataRunnable = new Runnable(){
            public void run(){
                Log.i("HORARIO", "Timer: " + DataUtils.ConverterDataEHorario(horarioTimer) + " Tablet: " + DataUtils.ConverterDataEHorario(System.currentTimeMillis()));
            }
        };

        LiberarThread(threadSalvarData);

        threadSalvarData = new ScheduledThreadPoolExecutor(1);
        // The task only writes a log line. Its first run is immediate, and then it runs every 5
        // minutes.
        threadSalvarData.scheduleAtFixedRate(salvarDataRunnable, 0, 5, TimeUnit.MINUTES);
    }

    private void AtualizarTimer() {

        // A non-negative total is left unchanged and only logged; a negative total is reset to 0.
        if( 0 <= horarioTimer) {
            Log.i("Horario", "O HORARIO QUE CHEGOU É MENOR. DIFERENÇA DE: " + Long.toString(horarioTimer - 0));

        }else{
            Log.i("Horario", "ATUALIZEI " + "DE " + ConverterData(horarioTimer) + " PARA " + ConverterData(0));
            horarioTimer = 0L;
        }

    }

    @SuppressLint("SimpleDateFormat")
    private String ConverterData(long data){

        // A new formatter on each call; Calendar.getInstance gives the device's default time zone.
        DateFormat df = new SimpleDateFormat("hh:mm:ss.SSS");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(data);

        return df.format(calendar.getTime());
    }

    private void AgendarAtualizarDataServidor(){

        Runnable atualizarDataRunnable = new Runnable(){
            public void run(){
                AtualizarTimer ();
            }
        };

        LiberarThread (threadAtualizarDataServidor);

        threadAtualizarDataServidor = new ScheduledThreadPoolExecutor(1);
        // First run after 1 minute, then every 60 minutes.
        threadAtualizarDataServidor.scheduleAtFixedRate(atualizarDataRunnable, 1, 60, TimeUnit.MINUTES);
    }

    public void LiberarThread(ScheduledThreadPoolExecutor s){

        if ( s != null) {
            // shutdown keeps periodic tasks from running again without interrupting a task that is
            // already running; purge then drops the cancelled entries from the queue.
            s.shutdown();
            s.purge();
        }

    }

    private void IniciarServicoEmForeground(){

        Notification notification = new Notification ();
        // An empty notification marked as ongoing and not clearable. Its id,
        // R.string.notificacao_foreground, is reused when leaving foreground.
        notification.flags |= Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;

        try {
            // startForeground is looked up through reflection. If that fails, the notification is
            // posted directly, which shows it but does not make the service foreground.
            Method mStartForeground = getClass().getMethod("startForeground", int.class, Notification.class);
            mStartForeground.invoke(this, R.string.notificacao_foreground, notification);
        } catch (Exception e) {
            Log.w("Horario", "startForegorund nao disponivel", e);

            NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.notify(R.string.notificacao_foreground, notification);
        }
    }


}
