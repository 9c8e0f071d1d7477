/*
 * Keeps one process-wide accumulated timer value behind a lazily created singleton. HorarioService
 * writes the value on each tick, and it is read back through GetHorarioTimer.
 */
package horario;

import android.content.Context;

public class Horario {

    private Context contexto;
    /**
     * Static, so the value belongs to the class rather than to an instance; the setter writes it
     * through the class name.
     */
    private static long horarioTimer;

    private static Horario instancia;

    private Horario(Context contexto){
        this.contexto = contexto;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context passed on
     * any later call is ignored, because the first one is kept.
     */
    public static synchronized Horario getInstancia(Context contexto){

        if(instancia == null){
            instancia = new Horario(contexto);
        }
        return instancia;
    }

    public long GetHorarioTimer(){
        return horarioTimer;
    }

    public void SetHorarioTimer(long timerAux){
        Horario.horarioTimer = timerAux;
    }

    public void IniciarServicoTimer (){

    }
}
