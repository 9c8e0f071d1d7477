/*
 * Static helpers shared by screens. One saves each order's status and payment form into its stop
 * record. The others manage a single shared dialog asking the user to turn on device location.
 * VerificarSeLocalizacaoEstaAtivada asks the location monitor and then shows or dismisses that
 * dialog, so calling it repeatedly keeps the dialog in step with the setting. The dialog lives in
 * one static field, and the show and dismiss methods are synchronized on the class.
 */
package utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.widget.TextView;

import db.EntregaDB;
import db.ParadaDB;

import java.util.ArrayList;

import localizacao.MonitorDeLocalizacao;

import negocio.Pedido;

public class AcoesComunsFree 
{
	private static AlertDialog alertDialog;
		
	/**
	 * For each order, the route code comes from its delivery record. The stop row keyed by
	 * delivery and route then gets two field updates: status id and payment form id.
	 */
	public static void SalvarDadosAlterados(Context context, ArrayList<Pedido> listaPedidos)
	{
		ParadaDB paradaDB = ParadaDB.getInstancia(context);
		EntregaDB entregadb = EntregaDB.getInstancia(context);
		
		for(int i=0;i<listaPedidos.size();i++)
		{
			Pedido pedido = listaPedidos.get(i);
			long codEntrega = pedido.getCodEntrega();
			// busca o codigo da rota da entrega
			int codRota = entregadb.BuscarEntregaUnica(codEntrega).getCodRot();

			paradaDB.AtualizarCampo(codEntrega, codRota, EnumeradoresUtils.TABELA_PARADA.PARADA_STATUS.getStatusCode(), pedido.getStatus().getId());
			paradaDB.AtualizarCampo(codEntrega, codRota, EnumeradoresUtils.TABELA_PARADA.PARADA_FORMA_DE_PAGAMENTO.getStatusCode(), pedido.getFormaDePagamento().getId());
		}
	}
	public static boolean VerificarSeLocalizacaoEstaAtivada(Context context)
	{
		if(!MonitorDeLocalizacao.getInstancia(context).LocalizacaoEstaAtivada())
		{
			AcoesComunsFree.AtivarLocalizacaoNoDispositivo(context);
			
			return false;
		}
		else
		{
			AcoesComunsFree.DismissAtivarLocalizacaoNoDispositivo();
			
			return true;
		}
	}

	/**
	 * With no cancel listener the dialog is built non-cancelable, so only the Configurações button
	 * closes it.
	 */
	public synchronized static void AtivarLocalizacaoNoDispositivo(final Context context)
	{		
		AtivarLocalizacaoNoDispositivo(context, null);
	}
	
	public synchronized static void AtivarLocalizacaoNoDispositivo(final Context context,final DialogInterface.OnCancelListener dialogI)
	{
		if(context != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setTitle("AVISO: Localização desativada");  
			builder.setMessage("Acesse as configurações do seu dispositivo e ative a localização "+
					"no modo 'Alta precisão'.");
					
			builder.setNeutralButton("Configurações", new DialogInterface.OnClickListener() 
					{  
						public void onClick(DialogInterface dialog, int which) 
						{  
							// FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a context
							// that is not an activity.
							Intent it = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							context.startActivity(it);
							dialog.dismiss();
						}  
					}); 
			
			// Back press can close the dialog only when a listener is given to react to it.
			if(dialogI!=null)
				builder.setCancelable(true);
			else
				builder.setCancelable(false);

			builder.setOnCancelListener(dialogI);
			
			// If the dialog is already showing, the new builder is dropped and the open dialog
			// stays, so repeated calls do not stack dialogs.
			if ((alertDialog == null) || (!alertDialog.isShowing()))
			{
				alertDialog = builder.create();
				alertDialog.show();
	
				// destaca em negrito trechos do final da mensagem
				TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
				// The message view is read after show, once the dialog has built its content.
				Spannable texto = new SpannableString(textView.getText());
				// Offsets count back from the end of the message text, so rewording the message
				// shifts which characters turn bold.
				texto.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), textView.length() - 36, textView.length() - 25, 0);
				texto.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), textView.length() - 16, textView.getText().length(), 0);
				textView.setText(texto);
			}
		}		
	}
	
	public synchronized  static void DismissAtivarLocalizacaoNoDispositivo()
	{
		if ((alertDialog != null) && (alertDialog.isShowing()))
			alertDialog.dismiss();
	}
}
