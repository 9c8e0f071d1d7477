/*
 * Static helpers backed by the host activity stored in onAttach. They cover a one-at-a-time alert
 * that sends the user to the location settings, forwarding of edited orders to the activity's save
 * callback, window dimming, a draggable popup, and fragment lookups by tag.
 * VerificarSeLocalizacaoEstaAtivada asks MonitorDeLocalizacao whether location is on and, if not,
 * calls AtivarLocalizacaoNoDispositivo. That method shows nothing until onAttach has set mActivity
 * and executando. The activity and callback are static, so the most recently attached activity
 * receives every call.
 */
package fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.waydatasolution.entregaway.R;

import java.util.ArrayList;

import localizacao.MonitorDeLocalizacao;

import negocio.Pedido;

import utils.EnumeradoresGeraisUtils;
import utils.TelaUtils;

public class FragmentGeral extends Fragment{
	
	/**
	 * Set true in onAttach; the location alert is shown only while it is true.
	 */
	public static boolean executando;
	public static Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	mActivity = activity;
	    	executando = true;        
	        callbackSalvarDadosAlteradosListener = (OnSalvarDadosAlteradosListener) activity;	        	       
	    } catch (ClassCastException e) {
	      throw new ClassCastException(activity.toString() + " deve implementar as interfaces");
	    }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
	}
		
	static public interface OnSalvarDadosAlteradosListener
    {
        public void OnSalvarDadosAlterados(Context context, ArrayList<Pedido> listaDePedidos, int imprecisao, String observacao);
    }
	private static OnSalvarDadosAlteradosListener callbackSalvarDadosAlteradosListener;
	
	/**
	 * Prevents stacked alerts: set when the dialog opens and cleared only by its button, since the
	 * dialog cannot be cancelled.
	 */
	private static boolean msgAlertaOn;
	/**
	 * Synchronized on the class, so two callers cannot both pass the msgAlertaOn check before it
	 * is set.
	 */
	public static synchronized void AtivarLocalizacaoNoDispositivo() {
		
		if(mActivity == null || !executando || msgAlertaOn)
			return;
		msgAlertaOn = true;
		AlertDialog.Builder ad = new AlertDialog.Builder(mActivity);
		ad.setTitle("AVISO: Localização desativada");
	    ad.setMessage("Acesse as configurações do seu dispositivo e ative a localização no modo 'Alta precisão'.");
	    ad.setNeutralButton("Configurações", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// FLAG_ACTIVITY_NEW_TASK opens the system location settings screen as its own
				// task.
				mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));		        
				msgAlertaOn = false;
				dialog.dismiss();
			}
		});
	    ad.setCancelable(false);
	    AlertDialog dialog = ad.create();	    
	    dialog.show();	    	    
	    // The message view exists only after show() has built the dialog's content, so this lookup
	    // must follow it.
	    TextView tv = (TextView)dialog.findViewById(android.R.id.message);
	    // Offsets count back from the end of the message and depend on its exact text: the range
	    // from length-36 to length-25 covers "localização", and the last 16 characters cover
	    // "'Alta precisão'.".
	    SpannableString ss=  new SpannableString(tv.getText());
	    // Destaca em negrito trechos da mensagem
	    ss.setSpan(new StyleSpan(Typeface.BOLD), tv.length() - 36, tv.length() - 25, 0);
	    ss.setSpan(new StyleSpan(Typeface.BOLD), tv.length() - 16, tv.getText().length(), 0);
	    tv.setText(ss);
	}
	
	public static void SalvarAlteracoes(Context context, ArrayList<Pedido> listaDePedidos, int imprecisao, String observacao)
	{
		// Forwards to the callback stored in onAttach; nothing is saved here.
		callbackSalvarDadosAlteradosListener.OnSalvarDadosAlterados(context, listaDePedidos, imprecisao, observacao);
	}
	
	public static void VerificarSeLocalizacaoEstaAtivada() {
		if(!MonitorDeLocalizacao.getInstancia(mActivity).LocalizacaoEstaAtivada())
		{
			AtivarLocalizacaoNoDispositivo();
		}
	}
	
	/*Menu opções exclusivo aos fragments*/
	public static void CreateOptionsMenu(MenuInflater inflater, Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.menu, menu);
	}
	
	/**
	 * viewParaFocar must be a window's root view, because its layout params are cast to
	 * WindowManager.LayoutParams. Assigning flags replaces every existing window flag with
	 * FLAG_DIM_BEHIND, and a dimAmount of 0.5 darkens what lies behind to half.
	 */
	public static void EscurecerBackground(View viewParaFocar, Context context) 
	{
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) viewParaFocar.getLayoutParams();
		layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		layoutParams.dimAmount = 0.5f;
		wm.updateViewLayout(viewParaFocar, layoutParams);
	}
	
	public static void AbrirMenuPopup(View view, PopupWindow popupReferencia, View v, Context context) 
	{
		// The popup's top-left corner goes a quarter of the screen in from the left and top, e.g.
		// (270, 480) on a 1080x1920 screen.
		double dWidth = TelaUtils.BuscarMedidaComponetesTela(context, EnumeradoresGeraisUtils.TELA.LARGURA_DEVICE_PX);
		double dHeight = TelaUtils.BuscarMedidaComponetesTela(context, EnumeradoresGeraisUtils.TELA.ALTURA_DEVICE_PX);
		// Outside-touchable lets the listener receive ACTION_OUTSIDE, which closes the popup.
		popupReferencia.setOutsideTouchable(true);
		v.setAlpha(0.50f);
		popupReferencia.showAtLocation(v, Gravity.NO_GRAVITY, (int) (dWidth/4), (int) (dHeight/4));		    	
		final PopupWindow popup = popupReferencia;
				
		// Permite arrastar o popup e fecha-lo ao tocar fora dele
		view.setOnTouchListener(new View.OnTouchListener() {
			
	   // Touch point inside the view recorded at ACTION_DOWN, so the popup keeps the same spot
	   // under the finger while dragged.
	   int orgX, orgY;
	   int offsetX, offsetY;
	   
	   @Override   
	   public boolean onTouch(View v, MotionEvent event) {
	    switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:
		     orgX = (int) event.getX();
		     orgY = (int) event.getY();
		     break;
	    case MotionEvent.ACTION_MOVE:
		     // The new top-left is the finger's screen position minus that inner offset: pressing
		     // at (30,20) and moving to raw (300,500) places the popup at (270,480).
		     offsetX = (int) event.getRawX() - orgX;
		    
		     offsetY = (int) event.getRawY() - orgY;
		     
		     // Width and height of -1 keep the current size; true forces the update.
		     popup.update(offsetX, offsetY, -1, -1,true);
		     
		     break;

	    case MotionEvent.ACTION_UP:
	     break;
	    case MotionEvent.ACTION_POINTER_DOWN:
	     break;
	    case MotionEvent.ACTION_POINTER_UP:
	     break;
	    case MotionEvent.ACTION_OUTSIDE:
		     if(popup.isShowing())
		     {
		    	 popup.dismiss();
		     }
		     break;
	    default:
	     break;
	    }   
	    // Returning true for every action, including ACTION_DOWN, is what keeps the move events
	    // coming for the rest of the gesture.
	    return true;
	   }
	  });
	  
	}

	public static FragmentTransaction GetFragmentTransaction(FragmentManager fragmentManager) 
	{
		return fragmentManager.beginTransaction();
	}
	
	/**
	 * These return null when no fragment carries the tag.
	 */
	public static RegistroPedidoFragment GetRegistroEntregaFragment(FragmentManager fragmentManager) {
		return (RegistroPedidoFragment) fragmentManager.findFragmentByTag("fragRegistro");
	}
		
	public static DetalhesPedidoFragment GetDetalhesEntregaFragment(FragmentManager fragmentManager) {		
		return (DetalhesPedidoFragment) fragmentManager.findFragmentByTag("fragDetalhes");
	}
	
	public static MapaFragment GetMapaFragment(FragmentManager fragmentManager)
	{
		return (MapaFragment) fragmentManager.findFragmentByTag("fragMapa");
	}
	
	public static ListaEntregasFragment GetListaFragment(FragmentManager fragmentManager)
	{
		return (ListaEntregasFragment) fragmentManager.findFragmentByTag("fragLista");
	}

}
