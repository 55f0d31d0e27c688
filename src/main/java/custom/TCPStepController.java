package custom;

import com.itko.lisa.StepDelegateController;
import com.itko.lisa.annotations.NonNls;
import com.itko.lisa.core.ModuleLegacy;

import javax.swing.Icon;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@SuppressWarnings("unused")
public class TCPStepController extends StepDelegateController<TCPStep>
{
	@NonNls
	public static final String CLASS = "custom.TCPStepController";

	/**
	 * Logger for this controller
	 */
	protected static Log cat = LogFactory.getLog(TCPStepController.class);

	public TCPStepController() {
		super();
	}

	/**
	 * Gets the node name.
	 *
	 * @return the localized step name
	 */
	@Override
	public String getEditorName()
	{
		// Same key as nameKey on TCPStep, so editor and step names agree.
		return TCPModule.resources.get("tcp.step.name");
	}

	/**
	 * Returns detailed help text for this kind of controller
	 * @return the helpstring
	 */
	@Override
	public String getHelpString()
	{
		return TCPModule.resources.get("tcp.step.description");
	}

	@Override
	public String getToolTipText()
	{
		return TCPModule.resources.get("tcp.step.tooltiptext");
	}

	@Override
	public Icon getSmallIcon()
	{
		// Icon keys must match iconSmall and iconLarge in the @Step annotation on TCPStep.
		return ModuleLegacy.resources.getIcon("icon.tctree.custjavanode");
	}

	@Override
	public Icon getLargeIcon()
	{
		return ModuleLegacy.resources.getIcon("icon.tctree.custjavanode.lg");
	}

	@Override
	protected TCPStep createImpl()
	{
		// A new step starts with port 80 and onError "abort".
		return new TCPStep();
	}
}
