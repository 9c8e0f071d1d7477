/*
 * Runs a list of request strings through a ComunicacaoGoogle in the background while a cancellable
 * progress dialog is shown. onPreExecute opens the dialog, stores a fresh random key in
 * GoogleDirectionsGeral.chaveDeComunicacao and starts an empty route. doInBackground passes the
 * route through executar once per string, each call receiving the previous result. On the UI
 * thread the final route goes to atualizarView and the dialog closes. An exception stops the loop
 * and reports a null route.
 */
package utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import comunicacao.GoogleDirectionsGeral;

import java.util.List;
import java.util.Random;

import negocio.Trajeto;

public class ComunicacaoGoogleTask extends AsyncTask<Void, Void, Boolean> 
{
	private final ComunicacaoGoogle comunicacaoGoogle;
	private final Activity context;
	private ProgressDialog progresso;
	private List<String> parametro;
	private Trajeto trajetoAtual;
	private String aguardeMsg;
	private boolean canceladoManualmente;	
	private EnumeradoresGeraisUtils.TIPO_COMUNICACAO tipoComunicacao;
		
	public ComunicacaoGoogleTask(Activity context, ComunicacaoGoogle comunicacao, String mensagem, List<String> parametro, EnumeradoresGeraisUtils.TIPO_COMUNICACAO tipoComunicacao ) 
	{
		this.parametro = parametro;
		this.context = context;
		this.comunicacaoGoogle = comunicacao;
		this.tipoComunicacao = tipoComunicacao;
		this.aguardeMsg = mensagem;
		this.canceladoManualmente = false;
	}
	@Override
    protected void onPreExecute() 
	{
        super.onPreExecute();
        
        if(progresso != null)
        	this.fecharProgress();
        
    	abrirProgress();
    	trajetoAtual = new Trajeto();
     }

	
	@Override
	protected Boolean doInBackground(Void... params) 
	{
		int valores = parametro.size();
		for(int i = 0; i<valores; i++)
		{
			try 
			{
				// When executar returns null, later iterations request cancellation instead of
				// calling it, so completion goes to onCancelled.
				if(trajetoAtual != null)
				{
					trajetoAtual = comunicacaoGoogle.executar( trajetoAtual, parametro.get(i), tipoComunicacao, GoogleDirectionsGeral.chaveDeComunicacao);
				}
				else
				{
					cancel(true);
				}	
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				this.trajetoAtual = null;
				return false;
			}
		}
		return true;
		
	}

	
	@Override
	protected void onPostExecute(Boolean sucesso)
	{
		Log.i("TERMINOOU", "TERMINOU TOTAL");
		// Gets null when a request threw an exception.
		comunicacaoGoogle.atualizarView(this.trajetoAtual, tipoComunicacao);
		fecharProgress();
    }

	@Override
    protected void onCancelled() 
	{
		// A cancellation tells the view with a null route before the dialog closes.
		if(!this.canceladoManualmente)
			comunicacaoGoogle.atualizarView(null, tipoComunicacao);
		fecharProgress();	
		
		Log.i("TERMINOOU", "CANCELOU");
    }
	
	public void abrirProgress() 
	{
		// A new key per run, from 0 to 9997, passed with every executar call of the loop.
		GoogleDirectionsGeral.chaveDeComunicacao = new Random().nextInt(9998);
	    try
	    {
	    	progresso = new ProgressDialog(context);
	        progresso.setMessage(aguardeMsg);
	        // Back press closes only the dialog; the task keeps running, since only the Cancelar
	        // button calls cancel.
	        progresso.setCancelable(true);
	        progresso.setCanceledOnTouchOutside(false);
	        
	        progresso.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancelar", 
	  			  new DialogInterface.OnClickListener() 
	  			  {
	  			      public void onClick(DialogInterface dialog, int which) 
	  			      {
	  			    	  Log.i("TERMINOOU", "BOTAO CANCELAR");
	  			    	 // cancel(true) interrupts the background thread and sends completion to
	  			    	 // onCancelled instead of onPostExecute.
	  			    	 cancel(true);
	  			    	  return;
	  			      } 
	  			  }); 
	        progresso.show();
	    } 
	    catch (Throwable e) 
	    {   
	            Log.e("error_task", e.getMessage(), e);   
	    } 
	}	
	 public void fecharProgress()            
	 {
		 Log.i("TERMINOOU", "FECHANDO JANELA");
		 if(progresso!=null)
	        {
			 Log.i("TERMINOOU", "FECHOU JANELA");
	           progresso.dismiss();
	        }
	 }
}
