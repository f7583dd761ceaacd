/*
 * Builds, in the constructor, one table that turns a numeric class id into a java.lang.Class by
 * resolving a fully qualified name for each id with Class.forName and storing the result at that
 * index of ms_pIDToClass. Each id from 1 to 294 gets exactly one setAt call, except 41 and 79,
 * whose classes are written at 324 and 354; slot 0 and the other ids from 295 to 353 get no call
 * at all. The comment groups are only for reading: every call writes its own index, so the order
 * of the calls does not change the table. Because Class.forName also initializes each class it
 * finds, building one RuntimeClasses loads and initializes every listed class up front, in the
 * order of the calls, rather than when an archive first names it.
 */
package com.bralador.pqbos.toplight;

import com.bralador.pqcore.topapp.carrayx.CArrayX;

/**
 * The table from the class id stored in a model archive to the class that CArchiveX.readObject
 * creates. Ids keep their values; ids 41 and 79 are read as 324 and 354 (see
 * CArchiveX.readObject), so those two classes stand there and slots 41 and 79 stay empty. A class
 * that is not part of this build leaves its slot empty, and reading that id gives null.
 */
public class RuntimeClasses {

	/**
	 * Indexed by class id; each entry is a Class or null. A null entry means either that no setAt
	 * call ever named the id or that the named class could not be found, and a reader cannot tell
	 * these two cases apart.
	 */
	public CArrayX ms_pIDToClass;

	/**
	 * Runs one Class.forName per id, 294 in all, so every new instance repeats the whole lookup;
	 * the table depends on nothing outside the listed names.
	 */
	public RuntimeClasses() {
		// Each RuntimeClasses gets its own array, but the Class objects it holds are the ones the
		// class loader hands out for those names, so two tables built by the same loader hold the
		// same Class instances.
		ms_pIDToClass = new CArrayX();
		// 355 slots give indices 0 through 354, and 354 is the highest index written below, so no
		// call here lies past the end of the array. An entry added above 354 would rely on
		// setAtGrow to extend the array first.
		ms_pIDToClass.setSize(355);

		// arrays and values
		setAt(1, "com.bralador.pqcore.topapp.carrayx.CObArray");
		// An archive stores the id, not the class name, so changing the id of any entry here makes
		// ids already stored in model files resolve to a different class; new classes take new ids
		// instead.
		setAt(2, "com.bralador.pqcore.topapp.carrayx.CArrayX");
		setAt(3, "com.bralador.pqcore.topapp.carrayx.CStringArray");
		setAt(4, "com.bralador.pqcore.topapp.carrayx.CWordArrayX");
		setAt(5, "com.bralador.pqcore.topapp.carrayx.CUIntArray");
		setAt(6, "com.bralador.pqcore.topapp.cmapx.CMapStringToString");
		setAt(7, "com.bralador.pqcore.topapp.CVariantX");
		setAt(8, "com.bralador.pqcore.topapp.TabPageItem");
		// database master and queries
		setAt(9, "com.bralador.pqbos.topatom.dbmanager.TableMaster");
		setAt(10, "com.bralador.pqbos.topatom.dbmanager.FieldMaster");
		setAt(11, "com.bralador.pqbos.topatom.dbmanager.SQLSelect");
		setAt(12, "com.bralador.pqbos.topatom.dbmanager.SelectSQL");
		setAt(13, "com.bralador.pqbos.topatom.dbmanager.InsertSQL");
		setAt(14, "com.bralador.pqbos.topatom.dbmanager.UpdateSQL");
		// Class.forName reads every dot as a package separator, so this name is looked up as a
		// top-level class DocQueryMgr in the package com.bralador.pqbos.toplight.DocQueryMgr.
		setAt(15, "com.bralador.pqbos.toplight.DocQueryMgr.DocQueryMgr");
		setAt(16, "com.bralador.pqbos.topdbmanager.DBMgrNode");
		setAt(17, "com.bralador.pqbos.topdbmanager.SQLNode");
		setAt(18, "com.bralador.pqbos.topdbmanager.TableNode");
		setAt(19, "com.bralador.pqbos.topdbmanager.SubSqlTableNode");
		setAt(20, "com.bralador.pqbos.topdbmanager.FieldNode");
		setAt(21, "com.bralador.pqbos.topdbmanager.ParameterNode");
		setAt(22, "com.bralador.pqbos.topdbmanager.ProcedureNode");
		setAt(23, "com.bralador.pqbos.topdbmanager.SqlJoinExprNode");
		setAt(24, "com.bralador.pqbos.topdbmanager.SqlConditionExprNode");
		setAt(25, "com.bralador.pqbos.topdbmanager.SqlOrderByExprNode");
		// process manager
		setAt(26, "com.bralador.pqbos.toplight.processmanager.PMInfo");
		setAt(27, "com.bralador.pqbos.toplight.processmanager.PMInfoAtomFunc");
		setAt(28, "com.bralador.pqbos.toplight.processmanager.PMInfoSpareOne");
		setAt(29, "com.bralador.pqbos.toplight.processmanager.PMInfoSpareTwo");
		setAt(30, "com.bralador.pqbos.toplight.processmanager.ProcessEventCondition");
		setAt(31, "com.bralador.pqbos.toplight.processmanager.ProcessEventInformation");
		// script
		setAt(32, "com.bralador.pqbos.script.symbol.CSymbol");
		setAt(33, "com.bralador.pqbos.script.symbol.CConstant");
		setAt(34, "com.bralador.pqbos.script.symbol.CFuncSymbol");
		setAt(35, "com.bralador.pqbos.script.symbol.CFieldSymbol");
		setAt(36, "com.bralador.pqbos.script.symbol.CTempSymbol");
		setAt(37, "com.bralador.pqbos.script.exe.CExprExe");
		setAt(38, "com.bralador.pqbos.script.exe.CAssignExe");
		setAt(39, "com.bralador.pqbos.script.exe.CBlockExe");
		setAt(40, "com.bralador.pqbos.script.exe.CDeclVarExe");
		// Index 324 is the only slot written between 295 and 353, so this entry stays clear of the
		// regular ids only while new ids stay below 324; a regular id growing to 324 would
		// overwrite it, whichever call ran last.
		setAt(324, "com.bralador.pqbos.script.exe.CFuncExe");	// written as 41
		setAt(42, "com.bralador.pqbos.script.exe.CIfExe");
		setAt(43, "com.bralador.pqbos.script.exe.CWhileExe");
		setAt(44, "com.bralador.pqbos.script.exe.CControlExe");
		setAt(45, "com.bralador.pqbos.script.item.CExprItem");
		setAt(46, "com.bralador.pqbos.script.item.CIDItem");
		setAt(47, "com.bralador.pqbos.script.item.COpItem");
		setAt(48, "com.bralador.pqbos.script.item.CFuncItem");
		setAt(49, "com.bralador.pqbos.script.item.CFuncObjItem");
		setAt(50, "com.bralador.pqbos.script.item.CFormatIDItem");
		setAt(51, "com.bralador.pqbos.script.item.CObjectItem");
		setAt(52, "com.bralador.pqbos.script.item.CTempItem");
		setAt(53, "com.bralador.pqbos.script.item.CTempItemS");
		setAt(54, "com.bralador.pqbos.script.item.CTempItemEx");
		setAt(55, "com.bralador.pqbos.script.item.CTempItemExS");
		setAt(56, "com.bralador.pqbos.script.item.CFuncTempItem");
		setAt(57, "com.bralador.pqbos.script.item.CFuncTempItemS");
		setAt(58, "com.bralador.pqbos.script.item.CFuncTempItemEx");
		setAt(59, "com.bralador.pqbos.script.item.CFuncTempItemExS");
		// atoms
		setAt(60, "com.bralador.pqbos.topatom.Action");
		setAt(61, "com.bralador.pqbos.topatom.ActionAttrib");
		setAt(62, "com.bralador.pqbos.topatom.Attrib");
		setAt(63, "com.bralador.pqbos.topatom.AutoCompleteAtom");
		setAt(64, "com.bralador.pqbos.topatom.AutoCompleteAttrib");
		setAt(65, "com.bralador.pqbos.topatom.BindAtom");
		setAt(66, "com.bralador.pqbos.topatom.BindPopup");
		setAt(67, "com.bralador.pqbos.topatom.Browse");
		setAt(68, "com.bralador.pqbos.topatom.BrowseAtom");
		setAt(69, "com.bralador.pqbos.topatom.BrowseAttrib");
		setAt(70, "com.bralador.pqbos.topatom.CalendarAtom");
		setAt(71, "com.bralador.pqbos.topatom.CalendarAttrib");
		setAt(72, "com.bralador.pqbos.topatom.ChartAtom");
		setAt(73, "com.bralador.pqbos.topatom.ChartAttrib");
		setAt(74, "com.bralador.pqbos.topatom.ChartJSAtom");
		setAt(75, "com.bralador.pqbos.topatom.ChartJSAttrib");
		setAt(76, "com.bralador.pqbos.topatom.Check");
		setAt(77, "com.bralador.pqbos.topatom.CheckAttrib");
		setAt(78, "com.bralador.pqbos.topatom.Combo");
		// 354 is the last index of the 355-slot table made above, so this call never grows the
		// array; any entry placed past it would.
		setAt(354, "com.bralador.pqbos.topatom.ComboAttrib");	// written as 79
		setAt(80, "com.bralador.pqbos.topatom.DateAtom");
		setAt(81, "com.bralador.pqbos.topatom.DateAttrib");
		setAt(82, "com.bralador.pqbos.topatom.DBGridEx");
		setAt(83, "com.bralador.pqbos.topatom.DBGridExAttrib");
		setAt(84, "com.bralador.pqbos.topatom.DecorAttrib");
		setAt(85, "com.bralador.pqbos.topatom.DecorImage");
		setAt(86, "com.bralador.pqbos.topatom.DecorImgAttrib");
		setAt(87, "com.bralador.pqbos.topatom.EBookTouch");
		setAt(88, "com.bralador.pqbos.topatom.ExtensionScrollAtom");
		setAt(89, "com.bralador.pqbos.topatom.ExtensionScrollAttrib");
		setAt(90, "com.bralador.pqbos.topatom.ExternDocumentViewer");
		setAt(91, "com.bralador.pqbos.topatom.FreeLine");
		setAt(92, "com.bralador.pqbos.topatom.GridTable");
		setAt(93, "com.bralador.pqbos.topatom.GridTableAttrib");
		setAt(94, "com.bralador.pqbos.topatom.GridTableEx");
		setAt(95, "com.bralador.pqbos.topatom.GridTableExAttrib");
		setAt(96, "com.bralador.pqbos.topatom.Input");
		setAt(97, "com.bralador.pqbos.topatom.InputAttrib");
		setAt(98, "com.bralador.pqbos.topatom.InputScndAttrib");
		setAt(99, "com.bralador.pqbos.topatom.InputSpinnerAtom");
		setAt(100, "com.bralador.pqbos.topatom.InputSpinnerAttrib");
		setAt(101, "com.bralador.pqbos.topatom.Label");
		setAt(102, "com.bralador.pqbos.topatom.LabelAttrib");
		setAt(103, "com.bralador.pqbos.topatom.LabelNum");
		setAt(104, "com.bralador.pqbos.topatom.LabelNumAttrib");
		setAt(105, "com.bralador.pqbos.topatom.Land");
		setAt(106, "com.bralador.pqbos.topatom.LandAttrib");
		setAt(107, "com.bralador.pqbos.topatom.Look");
		setAt(108, "com.bralador.pqbos.topatom.LookAttrib");
		setAt(109, "com.bralador.pqbos.topatom.MultiMediaAtom");
		setAt(110, "com.bralador.pqbos.topatom.MultiMediaAttrib");
		setAt(111, "com.bralador.pqbos.topatom.Oval");
		setAt(112, "com.bralador.pqbos.topatom.OvalAttrib");
		setAt(113, "com.bralador.pqbos.topatom.PopAttrib");
		setAt(114, "com.bralador.pqbos.topatom.Progress");
		setAt(115, "com.bralador.pqbos.topatom.ProgressAttrib");
		setAt(116, "com.bralador.pqbos.topatom.RadiaProgressAtom");
		setAt(117, "com.bralador.pqbos.topatom.RadiaProgressAttrib");
		setAt(118, "com.bralador.pqbos.topatom.RadialMenu");
		setAt(119, "com.bralador.pqbos.topatom.RadialMenuAttrib");
		setAt(120, "com.bralador.pqbos.topatom.RadialRangeSliderAtom");
		setAt(121, "com.bralador.pqbos.topatom.RadialRangeSliderAttrib");
		setAt(122, "com.bralador.pqbos.topatom.RadialSliderAtom");
		setAt(123, "com.bralador.pqbos.topatom.RadialSliderAttrib");
		setAt(124, "com.bralador.pqbos.topatom.Radio");
		setAt(125, "com.bralador.pqbos.topatom.RadioAttrib");
		setAt(126, "com.bralador.pqbos.topatom.RangeSliderAtom");
		setAt(127, "com.bralador.pqbos.topatom.RangeSliderAttrib");
		setAt(128, "com.bralador.pqbos.topatom.ReportBrowse");
		setAt(129, "com.bralador.pqbos.topatom.ReportBrowseAttrib");
		setAt(130, "com.bralador.pqbos.topatom.RoundSquare");
		setAt(131, "com.bralador.pqbos.topatom.RoundSquareAttrib");
		setAt(132, "com.bralador.pqbos.topatom.Scan");
		setAt(133, "com.bralador.pqbos.topatom.ScanAttrib");
		setAt(134, "com.bralador.pqbos.topatom.Schedule");
		setAt(135, "com.bralador.pqbos.topatom.ScheduleAttrib");
		setAt(136, "com.bralador.pqbos.topatom.ScrollAttrib");
		setAt(137, "com.bralador.pqbos.topatom.Search");
		setAt(138, "com.bralador.pqbos.topatom.SearchAttrib");
		setAt(139, "com.bralador.pqbos.topatom.Signal");
		setAt(140, "com.bralador.pqbos.topatom.SliderAtom");
		setAt(141, "com.bralador.pqbos.topatom.SliderAttrib");
		setAt(142, "com.bralador.pqbos.topatom.Square");
		setAt(143, "com.bralador.pqbos.topatom.SquareAttrib");
		setAt(144, "com.bralador.pqbos.topatom.StructureGrid");
		setAt(145, "com.bralador.pqbos.topatom.StructureGridAttrib");
		setAt(146, "com.bralador.pqbos.topatom.StructureGridItem");
		// Ids run on without gaps across every group down to 294, so the next class added takes
		// 295, which still lies inside the 355 slots.
		setAt(147, "com.bralador.pqbos.topatom.TabView");
		setAt(148, "com.bralador.pqbos.topatom.TabViewAttrib");
		setAt(149, "com.bralador.pqbos.topatom.ToggleSwitch");
		setAt(150, "com.bralador.pqbos.topatom.ToggleSwitchAttrib");
		setAt(151, "com.bralador.pqbos.topatom.Touch");
		setAt(152, "com.bralador.pqbos.topatom.Tree");
		setAt(153, "com.bralador.pqbos.topatom.TreeAttrib");
		setAt(154, "com.bralador.pqbos.topatom.VerticalProgress");
		setAt(155, "com.bralador.pqbos.topatom.VerticalProgressAttrib");
		setAt(156, "com.bralador.pqbos.topatom.VerticalRangeSliderAtom");
		setAt(157, "com.bralador.pqbos.topatom.VerticalRangeSliderAttrib");
		setAt(158, "com.bralador.pqbos.topatom.VerticalSliderAtom");
		setAt(159, "com.bralador.pqbos.topatom.VerticalSliderAttrib");
		setAt(160, "com.bralador.pqbos.topatom.VHLine");
		setAt(161, "com.bralador.pqbos.topatom.extra.ReportButtonInfo");
		setAt(162, "com.bralador.pqbos.topatom.extra.ShareButtonInfo");
		setAt(163, "com.bralador.pqbos.topatom.extra.PostalButtonInfo");
		// smart atoms
		setAt(164, "com.bralador.pqbos.topsmartatom.AccordionView");
		setAt(165, "com.bralador.pqbos.topsmartatom.AccordionViewAttrib");
		setAt(166, "com.bralador.pqbos.topsmartatom.AdvertiseAtom");
		setAt(167, "com.bralador.pqbos.topsmartatom.AdvertiseAttrib");
		setAt(168, "com.bralador.pqbos.topsmartatom.AnalogClockAtom");
		setAt(169, "com.bralador.pqbos.topsmartatom.AnalogClockAttrib");
		setAt(170, "com.bralador.pqbos.topsmartatom.BarCodeAtom");
		setAt(171, "com.bralador.pqbos.topsmartatom.BarCodeAttrib");
		setAt(172, "com.bralador.pqbos.topsmartatom.BlueTooth");
		setAt(173, "com.bralador.pqbos.topsmartatom.BlueToothAttrib");
		setAt(174, "com.bralador.pqbos.topsmartatom.CarosuelImageAtom");
		setAt(175, "com.bralador.pqbos.topsmartatom.CarouselImageAttrib");
		setAt(176, "com.bralador.pqbos.topsmartatom.DigitalClockAtom");
		setAt(177, "com.bralador.pqbos.topsmartatom.DigitalClockAttrib");
		setAt(178, "com.bralador.pqbos.topsmartatom.ExpandView");
		setAt(179, "com.bralador.pqbos.topsmartatom.ExpandViewAttrib");
		setAt(180, "com.bralador.pqbos.topsmartatom.GoogleMapView");
		setAt(181, "com.bralador.pqbos.topsmartatom.GoogleMapViewAttrib");
		setAt(182, "com.bralador.pqbos.topsmartatom.InAppBillingAtom");
		setAt(183, "com.bralador.pqbos.topsmartatom.InAppBillingAttrib");
		setAt(184, "com.bralador.pqbos.topsmartatom.KakaoMapView");
		setAt(185, "com.bralador.pqbos.topsmartatom.KakaoMapViewAttrib");
		setAt(186, "com.bralador.pqbos.topsmartatom.LocAddr");
		setAt(187, "com.bralador.pqbos.topsmartatom.LocAddrAttrib");
		setAt(188, "com.bralador.pqbos.topsmartatom.MapViewAtom");
		setAt(189, "com.bralador.pqbos.topsmartatom.MapViewAttrib");
		setAt(190, "com.bralador.pqbos.topsmartatom.MatrixScrollAtom");
		setAt(191, "com.bralador.pqbos.topsmartatom.MessageAtom");
		setAt(192, "com.bralador.pqbos.topsmartatom.MessageAtomAttrib");
		setAt(193, "com.bralador.pqbos.topsmartatom.NaverMapView");
		setAt(194, "com.bralador.pqbos.topsmartatom.NaverMapViewAttrib");
		setAt(195, "com.bralador.pqbos.topsmartatom.PassAuthAtom");
		setAt(196, "com.bralador.pqbos.topsmartatom.PassAuthAttrib");
		setAt(197, "com.bralador.pqbos.topsmartatom.PostalAtom");
		setAt(198, "com.bralador.pqbos.topsmartatom.PostalAttrib");
		setAt(199, "com.bralador.pqbos.topsmartatom.QRCodeAtom");
		setAt(200, "com.bralador.pqbos.topsmartatom.QRCodeAttrib");
		setAt(201, "com.bralador.pqbos.topsmartatom.RatingBarAtom");
		setAt(202, "com.bralador.pqbos.topsmartatom.RatingBarAttrib");
		setAt(203, "com.bralador.pqbos.topsmartatom.Recorder");
		setAt(204, "com.bralador.pqbos.topsmartatom.RecorderAttrib");
		setAt(205, "com.bralador.pqbos.topsmartatom.ScrollViewAtom");
		setAt(206, "com.bralador.pqbos.topsmartatom.ScrollViewAttrib");
		setAt(207, "com.bralador.pqbos.topsmartatom.SerialCom");
		setAt(208, "com.bralador.pqbos.topsmartatom.SlidingView");
		setAt(209, "com.bralador.pqbos.topsmartatom.SlidingViewAttrib");
		setAt(210, "com.bralador.pqbos.topsmartatom.SmartAttach");
		setAt(211, "com.bralador.pqbos.topsmartatom.SmartClockAtom");
		setAt(212, "com.bralador.pqbos.topsmartatom.SmartClockAttrib");
		setAt(213, "com.bralador.pqbos.topsmartatom.SmartCodeAtomCore");
		setAt(214, "com.bralador.pqbos.topsmartatom.SmartCodeAttrib");
		setAt(215, "com.bralador.pqbos.topsmartatom.SmartMessenger");
		setAt(216, "com.bralador.pqbos.topsmartatom.SmartMessengerAttrib");
		setAt(217, "com.bralador.pqbos.topsmartatom.SmartSocketAtom");
		setAt(218, "com.bralador.pqbos.topsmartatom.SmartSocketAttrib");
		setAt(219, "com.bralador.pqbos.topsmartatom.SNSLoginAtom");
		setAt(220, "com.bralador.pqbos.topsmartatom.SNSLoginAttrib");
		setAt(221, "com.bralador.pqbos.topsmartatom.TMapView");
		setAt(222, "com.bralador.pqbos.topsmartatom.TMapViewAttrib");
		setAt(223, "com.bralador.pqbos.topsmartatom.YoutubeAtom");
		setAt(224, "com.bralador.pqbos.topsmartatom.YoutubeAttrib");
		// web atoms
		setAt(225, "com.bralador.pqbos.topwebatom.KakaoPayAtom");
		setAt(226, "com.bralador.pqbos.topwebatom.KakaoPayAttrib");
		setAt(227, "com.bralador.pqbos.topwebatom.PGAttrib");
		setAt(228, "com.bralador.pqbos.topwebatom.PictureAtom");
		setAt(229, "com.bralador.pqbos.topwebatom.PictureAttrib");
		setAt(230, "com.bralador.pqbos.topwebatom.QuickLink");
		setAt(231, "com.bralador.pqbos.topwebatom.WebBoard");
		setAt(232, "com.bralador.pqbos.topwebatom.WebBoardAttrib");
		setAt(233, "com.bralador.pqbos.topwebatom.WebDHtmlEdit");
		setAt(234, "com.bralador.pqbos.topwebatom.WebDHtmlEditAttrib");
		setAt(235, "com.bralador.pqbos.topwebatom.WebHtmlTag");
		setAt(236, "com.bralador.pqbos.topwebatom.WebHtmlTagAttrib");
		setAt(237, "com.bralador.pqbos.topwebatom.WebIFrame");
		setAt(238, "com.bralador.pqbos.topwebatom.WebIFrameAttrib");
		setAt(239, "com.bralador.pqbos.topwebatom.WebMedia");
		setAt(240, "com.bralador.pqbos.topwebatom.WebMediaAttrib");
		setAt(241, "com.bralador.pqbos.topwebatom.WebMenu");
		setAt(242, "com.bralador.pqbos.topwebatom.WebMenuAttrib");
		setAt(243, "com.bralador.pqbos.topwebatom.WebSlideMenu");
		setAt(244, "com.bralador.pqbos.topwebatom.data.BoundsStatus");
		setAt(245, "com.bralador.pqbos.topwebatom.data.BoardSearchInfo");
		setAt(246, "com.bralador.pqbos.topwebatom.data.BoardCondition");
		setAt(247, "com.bralador.pqbos.topwebatom.data.MenuImageInfo");
		setAt(248, "com.bralador.pqbos.topwebatom.data.PagerImageInfo");
		setAt(249, "com.bralador.pqbos.topwebatom.office.TableCell");
		// verbal atoms
		setAt(250, "com.bralador.pqbos.topverbalatom.VerbalITT");
		setAt(251, "com.bralador.pqbos.topverbalatom.VerbalITTAttrib");
		setAt(252, "com.bralador.pqbos.topverbalatom.VerbalSTT");
		setAt(253, "com.bralador.pqbos.topverbalatom.VerbalSTTAttrib");
		setAt(254, "com.bralador.pqbos.topverbalatom.VerbalTrans");
		setAt(255, "com.bralador.pqbos.topverbalatom.VerbalTransAttrib");
		setAt(256, "com.bralador.pqbos.topverbalatom.VerbalTTS");
		setAt(257, "com.bralador.pqbos.topverbalatom.VerbalTTSAttrib");
		setAt(258, "com.bralador.pqbos.topverbalatom.component.VoiceCommand");
		setAt(259, "com.bralador.pqbos.topverbalatom.component.VoiceCommandTable");
		// e-book atoms
		setAt(260, "com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom");
		setAt(261, "com.bralador.pqbos.topebookatom.EBookAnimationGroupAttrib");
		setAt(262, "com.bralador.pqbos.topebookatom.EBookAvatarImage");
		setAt(263, "com.bralador.pqbos.topebookatom.EBookAvatarImageAttrib");
		setAt(264, "com.bralador.pqbos.topebookatom.EBookFigure");
		setAt(265, "com.bralador.pqbos.topebookatom.EBookFigureAttrib");
		setAt(266, "com.bralador.pqbos.topebookatom.EBookImage");
		setAt(267, "com.bralador.pqbos.topebookatom.EBookImageAttrib");
		setAt(268, "com.bralador.pqbos.topebookatom.EBookMedia");
		setAt(269, "com.bralador.pqbos.topebookatom.EBookMediaAttrib");
		setAt(270, "com.bralador.pqbos.topebookatom.EBookMultiImage");
		setAt(271, "com.bralador.pqbos.topebookatom.EBookMultiImageAttrib");
		setAt(272, "com.bralador.pqbos.topebookatom.EBookMultiMedia");
		setAt(273, "com.bralador.pqbos.topebookatom.EBookMultiMediaAttrib");
		setAt(274, "com.bralador.pqbos.topebookatom.EBookSingleImage");
		setAt(275, "com.bralador.pqbos.topebookatom.EBookSingleImageAttrib");
		setAt(276, "com.bralador.pqbos.topebookatom.EBookSlideImageAttrib");
		setAt(277, "com.bralador.pqbos.topebookatom.EBookText");
		setAt(278, "com.bralador.pqbos.topebookatom.EBookTextAttrib");
		setAt(279, "com.bralador.pqbos.topebookatom.EBookVoice");
		setAt(280, "com.bralador.pqbos.topebookatom.EBookVoiceAttrib");
		setAt(281, "com.bralador.pqbos.topebookatom.components.Figure.SpeechBalloonFigureModel");
		// approval data
		setAt(282, "com.bralador.pqcore.ntoa.atom.AddedAtom");
		setAt(283, "com.bralador.pqcore.ntoa.atom.AttachData");
		setAt(284, "com.bralador.pqcore.ntoa.atom.DocInfo");
		setAt(285, "com.bralador.pqcore.ntoa.atom.MoveImageData");
		setAt(286, "com.bralador.pqcore.ntoa.atom.ReceiveInfo");
		setAt(287, "com.bralador.pqcore.ntoa.atom.SanctionInfo");
		// animations
		setAt(288, "com.bralador.pqbos.topanimation.animation.FlipAnimationAttrib");
		setAt(289, "com.bralador.pqbos.topanimation.animation.FlyAnimationAttrib");
		// attributes of atoms above
		setAt(290, "com.bralador.pqbos.topatom.ExternDocumentViewerAttrib");
		setAt(291, "com.bralador.pqbos.topsmartatom.SerialComAttrib");
		setAt(292, "com.bralador.pqbos.topsmartatom.SmartAttachAttrib");
		setAt(293, "com.bralador.pqbos.topatom.extra.Token");
		// 294 is the highest regular id written; with 41 and 79 moved to 324 and 354, ids 1
		// through 294 minus two plus those two make the 294 calls above.
		setAt(294, "com.bralador.pqbos.topatom.Scrollable");
	}

	/**
	 * Shared by every entry. Class.forName with one argument uses the class loader that loaded
	 * RuntimeClasses and initializes the class before returning it; the result, or null, is then
	 * written at nID.
	 */
	private void setAt(int nID, String strClassName) {
		// A name that no longer matches a class, because the class was renamed or moved, takes the
		// catch branch with no log, so its id silently gives null instead of failing at build
		// time; the strings here must be kept in step with the actual package and class names.
		try {
			// Only ClassNotFoundException is caught. A class that is found but fails to link or
			// throws from its static initializer raises an Error, which leaves this method and the
			// constructor, so no RuntimeClasses is made at all.
			ms_pIDToClass.setAtGrow(nID, Class.forName(strClassName));
		} catch (ClassNotFoundException e) {
			// Writes null explicitly instead of skipping the id, so the slot is null whatever the
			// array held there before. For example, when ChartAtom is not present, setAt(72, ...)
			// ends here and slot 72 holds null while every other id is still resolved.
			ms_pIDToClass.setAtGrow(nID, null);
		}
	}
}
