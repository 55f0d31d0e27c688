package custom;

import com.itko.lisa.annotations.Module;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.app.AbstractModule;

/**
 * Static fields initialize in text order, so register runs before resources reads it. register is
 * never null, so the wrapper always uses the canonical name "custom.TCPModule", which equals KEY,
 * the moduleKey TCPStep declares. CLASS and the class name must stay in step.
 */
@Module(key = TCPModule.KEY, bundle = TCPModule.BUNDLE, depends={})
public class TCPModule extends AbstractModule
{
	/**
	 * the i18n baseName string
	 */
	@NonNls static final String BUNDLE = "custom.strings";
	
	/**
	 * CLASS constant string republishes this class's name
	 */
	@NonNls public static final String CLASS = "custom.TCPModule";
	
	/**
	 * KEY constant string republishes this modules key
	 */
	@NonNls public static final String KEY = CLASS;

	/**
	 * KEY_PREFIX constant string republishes this modules key followed by the separator used by {@link Resources} to denote i18n strings as displayable to the user
	 */
	@NonNls public static final String KEY_PREFIX = KEY + Resources.I18N_SEP;
	
	/**
	 * Registers the i18n string bundle used by classes within the plugin.
	 */
	public static final Object register = new Resources().register(TCPModule.class.getCanonicalName(), BUNDLE);

	public TCPModule() {
		super(KEY, BUNDLE);
	}

	/**
	 * To be used to create an {@link Resources.Wrapper} instance either in this class or as an instance var in other classes within the plugin.
	 * Because this references the publicly defined {@link #register} constant above, it will trigger the register function above.
	 * Common idiom is to create one instance in each class you need it in:
	 * <code> private static Resources.Wrapper resources = TCPModule.resources; </code>
	 */
	public static final Resources.Wrapper resources = new Resources.Wrapper(register!=null ? TCPModule.class.getCanonicalName() : "");


	//====================== test code follow ==========================
	public static void main(String[] args) {
		// Touching resources loads TCPModule and so registers the bundle before the lookup.
		System.out.println(TCPModule.resources.get("tcp.step.description"));
	}
}
