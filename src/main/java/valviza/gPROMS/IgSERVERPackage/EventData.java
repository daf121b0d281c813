/*
 * Holds at most one event payload at a time, chosen by an int discriminator. Each branch has a
 * private field, a getter, a setter that stamps the branch's fixed label, and a setter that takes
 * an explicit label and rejects any other. Labels 0 through 23 each pick one named branch, and
 * every other int selects DefaultData. Getters and discriminator() throw BAD_OPERATION until some
 * setter has run, and a getter also throws when the current label belongs to another branch.
 * Setters never clear the previously active slot, so the discriminator alone decides which value
 * can be read.
 */
package valviza.gPROMS.IgSERVERPackage;

/**
 * Union for the data payloads
 */
public final class EventData implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * There is one private slot per branch. Several slots share a type (GPFinishCORBAData, NoData,
   * GPMessageCORBAData, GPFPIGetSendCORBAData), so the stored value's class cannot tell branches
   * apart and only __discriminator can.
   */
  private valviza.gPROMS.IgSERVERPackage.NoData ___StartData;
  private valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData ___ActivityFinishData;
  private valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData ___ActivityInterruptData;
  private valviza.gPROMS.IgSERVERPackage.NoData ___SimulationStartData;
  private valviza.gPROMS.IgSERVERPackage.NoData ___OptimisationStartData;
  private valviza.gPROMS.IgSERVERPackage.NoData ___EstimationStartData;
  private valviza.gPROMS.IgSERVERPackage.NoData ___ExperimentDesignStartData;
  private valviza.gPROMS.IgSERVERPackage.GPFPIPauseCORBAData ___FPPauseData;
  private valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData ___FPGetData;
  private valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData ___FPSendData;
  private valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBAData ___FPSendMathInfoData;
  private valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBAData ___FPLineariseData;
  private valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData ___FOGetData;
  private valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData ___MSGStartGroupData;
  private valviza.gPROMS.IgSERVERPackage.NoData ___MSGEndGroupData;
  private valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData ___MSGMessageData;
  private valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData ___MSGTableData;
  private valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData ___MSGInputData;
  private valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData ___SelectFinishData;
  private valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData ___WriteFinishData;
  private valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData ___SaveFinishData;
  private valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData ___CommandFinishData;
  private valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBAData ___FOIGetStringData;
  private valviza.gPROMS.IgSERVERPackage.GPOptIterCORBAData ___OptIterData;
  private valviza.gPROMS.IgSERVERPackage.NoData ___DefaultData;
  /**
   * Label of the active branch. It means something only once __uninitialized is false, because
   * before that it holds 0, which would otherwise read as the FPPauseData label.
   */
  private int __discriminator;
  /**
   * Every setter clears this flag and nothing sets it back, so a union that has held any branch
   * stays readable for whichever branch its label names.
   */
  private boolean __uninitialized = true;

  /**
   * Throws BAD_OPERATION on a fresh union rather than return the placeholder 0. After the
   * one-argument DefaultData it returns Integer.MIN_VALUE.
   */
  public int discriminator ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    return __discriminator;
  } // discriminator

  /**
   * Checks initialisation first, then that the current label is 6. For example, after
   * ActivityFinishData(d) the label is 3, so this call throws BAD_OPERATION even if this slot
   * still holds an older value.
   */
  public valviza.gPROMS.IgSERVERPackage.NoData StartData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyStartData (__discriminator);
    return ___StartData;
  } // StartData

  /**
   * Switches the union to label 6 and stores value, which may be null. The slot of the branch
   * active before keeps its reference but can no longer be reached through the getters.
   */
  public void StartData (valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    __discriminator = (int)6;
    ___StartData = value;
    __uninitialized = false;
  } // StartData

  /**
   * Validates _d before touching any field, so a rejected label (anything but 6) throws and leaves
   * the prior state intact. With 6 it behaves exactly like the one-argument form.
   */
  public void StartData (int _d, valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    _verifyStartData (_d);
    __discriminator = _d;
    ___StartData = value;
    __uninitialized = false;
  } // StartData

  /**
   * Used by the getter, which passes the stored label, and by the two-argument setter, which
   * passes the caller's label.
   */
  private void _verifyStartData (int _d)
  {
    if (_d != (int)6)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyStartData

  /**
   * Active only under label 3. GPFinishCORBAData is also the payload type for labels 7, 18, 19, 20
   * and 21, so holding such an object does not mean this getter will succeed.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData ActivityFinishData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyActivityFinishData (__discriminator);
    return ___ActivityFinishData;
  } // ActivityFinishData

  /**
   * Stamps label 3 regardless of which branch was active before; no earlier call is needed.
   */
  public void ActivityFinishData (valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    __discriminator = (int)3;
    ___ActivityFinishData = value;
    __uninitialized = false;
  } // ActivityFinishData

  /**
   * Accepts only _d == 3. Because the check comes first, a wrong label such as 7 throws without
   * changing the current branch.
   */
  public void ActivityFinishData (int _d, valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    _verifyActivityFinishData (_d);
    __discriminator = _d;
    ___ActivityFinishData = value;
    __uninitialized = false;
  } // ActivityFinishData

  private void _verifyActivityFinishData (int _d)
  {
    if (_d != (int)3)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyActivityFinishData

  /**
   * Readable only while the label is 7. A union set through ActivityFinishData holds the same
   * payload type but has label 3, so this call throws.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData ActivityInterruptData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyActivityInterruptData (__discriminator);
    return ___ActivityInterruptData;
  } // ActivityInterruptData

  /**
   * Moves the union to label 7 whatever branch was active before.
   */
  public void ActivityInterruptData (valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    __discriminator = (int)7;
    ___ActivityInterruptData = value;
    __uninitialized = false;
  } // ActivityInterruptData

  /**
   * Rejects every _d except 7 before any assignment.
   */
  public void ActivityInterruptData (int _d, valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    _verifyActivityInterruptData (_d);
    __discriminator = _d;
    ___ActivityInterruptData = value;
    __uninitialized = false;
  } // ActivityInterruptData

  private void _verifyActivityInterruptData (int _d)
  {
    if (_d != (int)7)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyActivityInterruptData

  /**
   * Label 8 branch with a NoData payload. NoData also backs labels 6, 9, 10, 12, 14 and the
   * default branch, so only the label separates them.
   */
  public valviza.gPROMS.IgSERVERPackage.NoData SimulationStartData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifySimulationStartData (__discriminator);
    return ___SimulationStartData;
  } // SimulationStartData

  /**
   * Stamps label 8; the value is stored unchecked.
   */
  public void SimulationStartData (valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    __discriminator = (int)8;
    ___SimulationStartData = value;
    __uninitialized = false;
  } // SimulationStartData

  /**
   * Rejects any _d other than 8 before assignment.
   */
  public void SimulationStartData (int _d, valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    _verifySimulationStartData (_d);
    __discriminator = _d;
    ___SimulationStartData = value;
    __uninitialized = false;
  } // SimulationStartData

  private void _verifySimulationStartData (int _d)
  {
    if (_d != (int)8)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifySimulationStartData

  /**
   * Label 9 branch. Throws BAD_OPERATION when the union is fresh or when any other label is
   * active.
   */
  public valviza.gPROMS.IgSERVERPackage.NoData OptimisationStartData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyOptimisationStartData (__discriminator);
    return ___OptimisationStartData;
  } // OptimisationStartData

  /**
   * Sets label 9. Passing null is allowed, and the getter then returns null rather than throwing.
   */
  public void OptimisationStartData (valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    __discriminator = (int)9;
    ___OptimisationStartData = value;
    __uninitialized = false;
  } // OptimisationStartData

  /**
   * Only 9 passes; any other label throws and leaves state as it was.
   */
  public void OptimisationStartData (int _d, valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    _verifyOptimisationStartData (_d);
    __discriminator = _d;
    ___OptimisationStartData = value;
    __uninitialized = false;
  } // OptimisationStartData

  private void _verifyOptimisationStartData (int _d)
  {
    if (_d != (int)9)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyOptimisationStartData

  /**
   * Label 10 branch, with the same two checks in the same order: initialisation, then label.
   */
  public valviza.gPROMS.IgSERVERPackage.NoData EstimationStartData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyEstimationStartData (__discriminator);
    return ___EstimationStartData;
  } // EstimationStartData

  /**
   * Stamps label 10.
   */
  public void EstimationStartData (valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    __discriminator = (int)10;
    ___EstimationStartData = value;
    __uninitialized = false;
  } // EstimationStartData

  /**
   * Only label 10 passes the check, so here the explicit-label form adds nothing over the
   * one-argument setter.
   */
  public void EstimationStartData (int _d, valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    _verifyEstimationStartData (_d);
    __discriminator = _d;
    ___EstimationStartData = value;
    __uninitialized = false;
  } // EstimationStartData

  private void _verifyEstimationStartData (int _d)
  {
    if (_d != (int)10)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyEstimationStartData

  /**
   * Label 12 branch. Label 11 belongs to FOGetData, so labels do not follow field order.
   */
  public valviza.gPROMS.IgSERVERPackage.NoData ExperimentDesignStartData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyExperimentDesignStartData (__discriminator);
    return ___ExperimentDesignStartData;
  } // ExperimentDesignStartData

  /**
   * Stamps label 12 and clears the uninitialised flag.
   */
  public void ExperimentDesignStartData (valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    __discriminator = (int)12;
    ___ExperimentDesignStartData = value;
    __uninitialized = false;
  } // ExperimentDesignStartData

  /**
   * Throws for any _d but 12.
   */
  public void ExperimentDesignStartData (int _d, valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    _verifyExperimentDesignStartData (_d);
    __discriminator = _d;
    ___ExperimentDesignStartData = value;
    __uninitialized = false;
  } // ExperimentDesignStartData

  private void _verifyExperimentDesignStartData (int _d)
  {
    if (_d != (int)12)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyExperimentDesignStartData

  /**
   * Label 0 branch. __uninitialized is what stops a never-set union, whose discriminator field is
   * still 0, from answering this call with a null payload.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFPIPauseCORBAData FPPauseData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyFPPauseData (__discriminator);
    return ___FPPauseData;
  } // FPPauseData

  /**
   * Stamps label 0, the value the discriminator field already holds by default. The call is still
   * needed because it also clears __uninitialized.
   */
  public void FPPauseData (valviza.gPROMS.IgSERVERPackage.GPFPIPauseCORBAData value)
  {
    __discriminator = (int)0;
    ___FPPauseData = value;
    __uninitialized = false;
  } // FPPauseData

  /**
   * Only 0 passes; a negative or default label throws here.
   */
  public void FPPauseData (int _d, valviza.gPROMS.IgSERVERPackage.GPFPIPauseCORBAData value)
  {
    _verifyFPPauseData (_d);
    __discriminator = _d;
    ___FPPauseData = value;
    __uninitialized = false;
  } // FPPauseData

  private void _verifyFPPauseData (int _d)
  {
    if (_d != (int)0)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyFPPauseData

  /**
   * Label 1 branch. FPSendData (label 2) and FOGetData (label 11) store the same
   * GPFPIGetSendCORBAData type, so after FPSendData(x) this getter throws even though x has the
   * matching class.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData FPGetData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyFPGetData (__discriminator);
    return ___FPGetData;
  } // FPGetData

  /**
   * Stamps label 1.
   */
  public void FPGetData (valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData value)
  {
    __discriminator = (int)1;
    ___FPGetData = value;
    __uninitialized = false;
  } // FPGetData

  /**
   * Only _d == 1 gets through. Passing 2 or 11 throws instead of selecting the sibling branch.
   */
  public void FPGetData (int _d, valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData value)
  {
    _verifyFPGetData (_d);
    __discriminator = _d;
    ___FPGetData = value;
    __uninitialized = false;
  } // FPGetData

  private void _verifyFPGetData (int _d)
  {
    if (_d != (int)1)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyFPGetData

  /**
   * Label 2 branch, one of the three GPFPIGetSendCORBAData branches.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData FPSendData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyFPSendData (__discriminator);
    return ___FPSendData;
  } // FPSendData

  /**
   * Sets label 2. A later FPGetData call would leave this slot's reference in place but switch
   * reads to label 1.
   */
  public void FPSendData (valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData value)
  {
    __discriminator = (int)2;
    ___FPSendData = value;
    __uninitialized = false;
  } // FPSendData

  /**
   * Accepts only 2.
   */
  public void FPSendData (int _d, valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData value)
  {
    _verifyFPSendData (_d);
    __discriminator = _d;
    ___FPSendData = value;
    __uninitialized = false;
  } // FPSendData

  private void _verifyFPSendData (int _d)
  {
    if (_d != (int)2)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyFPSendData

  /**
   * Label 4 branch, the only one whose payload is GPFPISendMathInfoCORBAData.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBAData FPSendMathInfoData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyFPSendMathInfoData (__discriminator);
    return ___FPSendMathInfoData;
  } // FPSendMathInfoData

  /**
   * Stamps label 4.
   */
  public void FPSendMathInfoData (valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBAData value)
  {
    __discriminator = (int)4;
    ___FPSendMathInfoData = value;
    __uninitialized = false;
  } // FPSendMathInfoData

  /**
   * Throws for any _d but 4 before changing state.
   */
  public void FPSendMathInfoData (int _d, valviza.gPROMS.IgSERVERPackage.GPFPISendMathInfoCORBAData value)
  {
    _verifyFPSendMathInfoData (_d);
    __discriminator = _d;
    ___FPSendMathInfoData = value;
    __uninitialized = false;
  } // FPSendMathInfoData

  private void _verifyFPSendMathInfoData (int _d)
  {
    if (_d != (int)4)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyFPSendMathInfoData

  /**
   * Label 5 branch, the only one typed GPFPILineariseCORBAData.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBAData FPLineariseData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyFPLineariseData (__discriminator);
    return ___FPLineariseData;
  } // FPLineariseData

  /**
   * Sets label 5; like every setter, it does not check the value.
   */
  public void FPLineariseData (valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBAData value)
  {
    __discriminator = (int)5;
    ___FPLineariseData = value;
    __uninitialized = false;
  } // FPLineariseData

  /**
   * Accepts only 5.
   */
  public void FPLineariseData (int _d, valviza.gPROMS.IgSERVERPackage.GPFPILineariseCORBAData value)
  {
    _verifyFPLineariseData (_d);
    __discriminator = _d;
    ___FPLineariseData = value;
    __uninitialized = false;
  } // FPLineariseData

  private void _verifyFPLineariseData (int _d)
  {
    if (_d != (int)5)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyFPLineariseData

  /**
   * Label 11 branch, which shares its payload type with labels 1 and 2.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData FOGetData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyFOGetData (__discriminator);
    return ___FOGetData;
  } // FOGetData

  /**
   * Stamps label 11.
   */
  public void FOGetData (valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData value)
  {
    __discriminator = (int)11;
    ___FOGetData = value;
    __uninitialized = false;
  } // FOGetData

  /**
   * Accepts only 11.
   */
  public void FOGetData (int _d, valviza.gPROMS.IgSERVERPackage.GPFPIGetSendCORBAData value)
  {
    _verifyFOGetData (_d);
    __discriminator = _d;
    ___FOGetData = value;
    __uninitialized = false;
  } // FOGetData

  private void _verifyFOGetData (int _d)
  {
    if (_d != (int)11)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyFOGetData

  /**
   * Label 13 branch. GPMessageCORBAData also carries labels 15, 16 and 17.
   */
  public valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData MSGStartGroupData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyMSGStartGroupData (__discriminator);
    return ___MSGStartGroupData;
  } // MSGStartGroupData

  /**
   * Stamps label 13.
   */
  public void MSGStartGroupData (valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData value)
  {
    __discriminator = (int)13;
    ___MSGStartGroupData = value;
    __uninitialized = false;
  } // MSGStartGroupData

  /**
   * Accepts only 13; 15, 16 or 17 throw even though the payload type matches.
   */
  public void MSGStartGroupData (int _d, valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData value)
  {
    _verifyMSGStartGroupData (_d);
    __discriminator = _d;
    ___MSGStartGroupData = value;
    __uninitialized = false;
  } // MSGStartGroupData

  private void _verifyMSGStartGroupData (int _d)
  {
    if (_d != (int)13)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyMSGStartGroupData

  /**
   * Label 14 branch, a NoData payload like label 6 and the default branch.
   */
  public valviza.gPROMS.IgSERVERPackage.NoData MSGEndGroupData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyMSGEndGroupData (__discriminator);
    return ___MSGEndGroupData;
  } // MSGEndGroupData

  /**
   * Sets label 14.
   */
  public void MSGEndGroupData (valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    __discriminator = (int)14;
    ___MSGEndGroupData = value;
    __uninitialized = false;
  } // MSGEndGroupData

  /**
   * Accepts only 14.
   */
  public void MSGEndGroupData (int _d, valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    _verifyMSGEndGroupData (_d);
    __discriminator = _d;
    ___MSGEndGroupData = value;
    __uninitialized = false;
  } // MSGEndGroupData

  private void _verifyMSGEndGroupData (int _d)
  {
    if (_d != (int)14)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyMSGEndGroupData

  /**
   * Label 15 branch of the GPMessageCORBAData group.
   */
  public valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData MSGMessageData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyMSGMessageData (__discriminator);
    return ___MSGMessageData;
  } // MSGMessageData

  /**
   * Stamps label 15.
   */
  public void MSGMessageData (valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData value)
  {
    __discriminator = (int)15;
    ___MSGMessageData = value;
    __uninitialized = false;
  } // MSGMessageData

  public void MSGMessageData (int _d, valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData value)
  {
    _verifyMSGMessageData (_d);
    __discriminator = _d;
    ___MSGMessageData = value;
    __uninitialized = false;
  } // MSGMessageData

  private void _verifyMSGMessageData (int _d)
  {
    if (_d != (int)15)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyMSGMessageData

  /**
   * Label 16 branch. Reading it while label 15 is active throws, even though both slots are
   * GPMessageCORBAData.
   */
  public valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData MSGTableData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyMSGTableData (__discriminator);
    return ___MSGTableData;
  } // MSGTableData

  /**
   * Stamps label 16.
   */
  public void MSGTableData (valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData value)
  {
    __discriminator = (int)16;
    ___MSGTableData = value;
    __uninitialized = false;
  } // MSGTableData

  public void MSGTableData (int _d, valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData value)
  {
    _verifyMSGTableData (_d);
    __discriminator = _d;
    ___MSGTableData = value;
    __uninitialized = false;
  } // MSGTableData

  private void _verifyMSGTableData (int _d)
  {
    if (_d != (int)16)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyMSGTableData

  /**
   * Label 17 branch, the last of the four GPMessageCORBAData labels.
   */
  public valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData MSGInputData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyMSGInputData (__discriminator);
    return ___MSGInputData;
  } // MSGInputData

  /**
   * Stamps label 17.
   */
  public void MSGInputData (valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData value)
  {
    __discriminator = (int)17;
    ___MSGInputData = value;
    __uninitialized = false;
  } // MSGInputData

  public void MSGInputData (int _d, valviza.gPROMS.IgSERVERPackage.GPMessageCORBAData value)
  {
    _verifyMSGInputData (_d);
    __discriminator = _d;
    ___MSGInputData = value;
    __uninitialized = false;
  } // MSGInputData

  private void _verifyMSGInputData (int _d)
  {
    if (_d != (int)17)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyMSGInputData

  /**
   * Label 18 branch. The GPFinishCORBAData labels run 18 through 21 in a row, plus 3 and 7.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData SelectFinishData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifySelectFinishData (__discriminator);
    return ___SelectFinishData;
  } // SelectFinishData

  /**
   * Stamps label 18.
   */
  public void SelectFinishData (valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    __discriminator = (int)18;
    ___SelectFinishData = value;
    __uninitialized = false;
  } // SelectFinishData

  public void SelectFinishData (int _d, valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    _verifySelectFinishData (_d);
    __discriminator = _d;
    ___SelectFinishData = value;
    __uninitialized = false;
  } // SelectFinishData

  private void _verifySelectFinishData (int _d)
  {
    if (_d != (int)18)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifySelectFinishData

  /**
   * Label 19 branch; it throws if label 18, 20 or 21 is active.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData WriteFinishData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyWriteFinishData (__discriminator);
    return ___WriteFinishData;
  } // WriteFinishData

  /**
   * Stamps label 19.
   */
  public void WriteFinishData (valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    __discriminator = (int)19;
    ___WriteFinishData = value;
    __uninitialized = false;
  } // WriteFinishData

  public void WriteFinishData (int _d, valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    _verifyWriteFinishData (_d);
    __discriminator = _d;
    ___WriteFinishData = value;
    __uninitialized = false;
  } // WriteFinishData

  private void _verifyWriteFinishData (int _d)
  {
    if (_d != (int)19)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyWriteFinishData

  /**
   * Label 20 branch.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData SaveFinishData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifySaveFinishData (__discriminator);
    return ___SaveFinishData;
  } // SaveFinishData

  /**
   * Stamps label 20.
   */
  public void SaveFinishData (valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    __discriminator = (int)20;
    ___SaveFinishData = value;
    __uninitialized = false;
  } // SaveFinishData

  public void SaveFinishData (int _d, valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    _verifySaveFinishData (_d);
    __discriminator = _d;
    ___SaveFinishData = value;
    __uninitialized = false;
  } // SaveFinishData

  private void _verifySaveFinishData (int _d)
  {
    if (_d != (int)20)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifySaveFinishData

  /**
   * Label 21 branch, the last of the GPFinishCORBAData labels.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData CommandFinishData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyCommandFinishData (__discriminator);
    return ___CommandFinishData;
  } // CommandFinishData

  /**
   * Stamps label 21.
   */
  public void CommandFinishData (valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    __discriminator = (int)21;
    ___CommandFinishData = value;
    __uninitialized = false;
  } // CommandFinishData

  public void CommandFinishData (int _d, valviza.gPROMS.IgSERVERPackage.GPFinishCORBAData value)
  {
    _verifyCommandFinishData (_d);
    __discriminator = _d;
    ___CommandFinishData = value;
    __uninitialized = false;
  } // CommandFinishData

  private void _verifyCommandFinishData (int _d)
  {
    if (_d != (int)21)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyCommandFinishData

  /**
   * Label 22 branch, the only user of GPFOIGetStringCORBAData.
   */
  public valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBAData FOIGetStringData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyFOIGetStringData (__discriminator);
    return ___FOIGetStringData;
  } // FOIGetStringData

  /**
   * Stamps label 22.
   */
  public void FOIGetStringData (valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBAData value)
  {
    __discriminator = (int)22;
    ___FOIGetStringData = value;
    __uninitialized = false;
  } // FOIGetStringData

  public void FOIGetStringData (int _d, valviza.gPROMS.IgSERVERPackage.GPFOIGetStringCORBAData value)
  {
    _verifyFOIGetStringData (_d);
    __discriminator = _d;
    ___FOIGetStringData = value;
    __uninitialized = false;
  } // FOIGetStringData

  private void _verifyFOIGetStringData (int _d)
  {
    if (_d != (int)22)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyFOIGetStringData

  /**
   * Label 23 branch, the highest explicit label. Any int above it falls to DefaultData.
   */
  public valviza.gPROMS.IgSERVERPackage.GPOptIterCORBAData OptIterData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyOptIterData (__discriminator);
    return ___OptIterData;
  } // OptIterData

  /**
   * Sets label 23.
   */
  public void OptIterData (valviza.gPROMS.IgSERVERPackage.GPOptIterCORBAData value)
  {
    __discriminator = (int)23;
    ___OptIterData = value;
    __uninitialized = false;
  } // OptIterData

  /**
   * Accepts only 23; 24 would be refused here but accepted by DefaultData.
   */
  public void OptIterData (int _d, valviza.gPROMS.IgSERVERPackage.GPOptIterCORBAData value)
  {
    _verifyOptIterData (_d);
    __discriminator = _d;
    ___OptIterData = value;
    __uninitialized = false;
  } // OptIterData

  private void _verifyOptIterData (int _d)
  {
    if (_d != (int)23)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyOptIterData

  /**
   * Readable whenever the stored label is outside 0 to 23, not only when it equals
   * Integer.MIN_VALUE. For example, after DefaultData(42, x) this returns x and discriminator()
   * returns 42.
   */
  public valviza.gPROMS.IgSERVERPackage.NoData DefaultData ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    _verifyDefaultData (__discriminator);
    return ___DefaultData;
  } // DefaultData

  /**
   * Picks Integer.MIN_VALUE as the label because it lies outside 0 to 23 and so passes
   * _verifyDefaultData.
   */
  public void DefaultData (valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    __discriminator = (int)-2147483648;
    ___DefaultData = value;
    __uninitialized = false;
  } // DefaultData

  /**
   * The one explicit-label setter with a real choice. Any _d outside 0 to 23 is accepted and kept,
   * so DefaultData(-1, x) stores label -1, while DefaultData(5, x) throws.
   */
  public void DefaultData (int _d, valviza.gPROMS.IgSERVERPackage.NoData value)
  {
    _verifyDefaultData (_d);
    __discriminator = _d;
    ___DefaultData = value;
    __uninitialized = false;
  } // DefaultData

  /**
   * Works the opposite way to the other verifiers. Instead of requiring one label, it refuses each
   * of the 24 labels 0 to 23 and lets every remaining int through.
   */
  private void _verifyDefaultData (int _d)
  {
    // The checks follow field declaration order, not numeric order. Each test is independent, so
    // the order changes nothing but which line throws.
    if (_d == (int)6)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)3)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)7)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)8)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)9)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)10)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)12)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)0)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)1)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)2)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)4)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)5)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)11)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)13)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)14)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)15)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)16)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)17)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)18)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)19)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)20)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)21)
      throw new org.omg.CORBA.BAD_OPERATION ();
    if (_d == (int)22)
      throw new org.omg.CORBA.BAD_OPERATION ();
    // Last refusal. Any new named branch needs its label refused here too, or the default getter
    // would also answer for it.
    if (_d == (int)23)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // _verifyDefaultData

} // class EventData
